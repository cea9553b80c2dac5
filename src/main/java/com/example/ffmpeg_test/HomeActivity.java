/*
 * Hosts the app's home screen: a three-page pager (play, files, mine) with custom icon-and-text
 * tabs, a key handler that turns hardware and keyboard keys into playback broadcasts, and a
 * receiver that reacts to tab-reset and sleep-timer broadcasts. Settings read from PlayDataStore
 * decide how some keys behave: whether "next/prev" changes track or seeks, and whether "volume"
 * keys change volume or speed. Commands go out as broadcast intents and not as direct calls, and
 * ActionReceiver calls back into the activity through its stored reference. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.MyViewPager;
import com.google.android.material.tabs.TabLayout;

import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import strings.StringTable;
import app.listeners.AboutMeFragment;
import app.listeners.DelayedFinishTask;
import app.listeners.HomeTabSelectListener;
import app.listeners.TabIconClickListener;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity implements MyViewPager.RemoteControl {

  public HomeActivity activity;
  /**
   * Created during field initialisation, before onCreate runs; it uses the main looper, so its
   * messages are handled on the UI thread.
   */
  public MessageHandler messageHandler = new MessageHandler(this);
  public TabLayout tabLayout;
  public MyViewPager viewPager;
  /**
   * Static, so it is shared by every instance and outlives the activity. It stays -1 until the
   * pager first reports a primary page through TabPagerAdapter.setPrimaryItem.
   */
  public static int currentPage = -1;
  public ActionReceiver actionReceiver;
  /**
   * Current sleep-timer thread, replaced or interrupted by setSleepState.
   */
  public Thread sleepThread;
  /**
   * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
   * toast.
   */
  public long lastBackPressTime;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    activity = this;
    this.tabLayout = (TabLayout) findViewById(R.id.tlHomeList);
    this.viewPager = (MyViewPager) findViewById(R.id.vpHomeList);
    this.viewPager.setRemoteCtl(this);
    this.viewPager.setScanScroll(false);
    final List<String> titles = new ArrayList<>();
    titles.add("播放");
    titles.add("文件");
    titles.add("我的");
    for (int i = 0; i < titles.size(); i++) {
        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText((CharSequence) titles.get(i));
        tabLayout.addTab(tab);
    }

    List<Fragment> fragments = new ArrayList<>();
    // Order must match titles: index 0 is the play page, 1 the file list, 2 the about page. The
    // loop below copies as many entries as there are titles, so the array needs at least that
    // many.
    final Fragment[] items = {new HomeFragment(), new AllFileFragment(), new AboutMeFragment()};
    for (int i = 0; i < titles.size(); i++) {
        fragments.add(items[i]);
    }

    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
    this.viewPager.setAdapter(adapter);
    // setupWithViewPager rebuilds the tab strip from the adapter's page titles, so the tabs read
    // back below follow adapter order.
    this.tabLayout.setupWithViewPager(this.viewPager);
    // Icons are indexed like titles and fragments, so all three arrays must stay the same length
    // and order.
    final int[] images = {R.mipmap.movie, R.mipmap.folder, R.mipmap.icon_my};
    for (int i = 0; i < titles.size(); i++) {
        TabLayout.Tab tab = this.tabLayout.getTabAt(i);
        // Inflated with no parent; the tab's custom view is attached by setCustomView.
        View v = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
        TextView t = (TextView) v.findViewById(R.id.text_desc);
        if (t != null) {
            t.setText((CharSequence) titles.get(i));
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.pic_desc);

        if (imageView != null) {
            imageView.setImageResource(images[i]);
            // Clicking the icon goes to TabIconClickListener with its own tab, because the custom
            // view can take the touch.
            imageView.setOnClickListener(new TabIconClickListener(this, tab));
        }
        tab.setCustomView(v);
    }

    this.tabLayout.addOnTabSelectedListener(new HomeTabSelectListener(this));
    // Clearing the selection first means selecting tab 0 fires onTabSelected on
    // HomeTabSelectListener and not onTabReselected, even if tab 0 was already selected.
    this.tabLayout.selectTab(null, true);
    this.tabLayout.selectTab(this.tabLayout.getTabAt(0), true);
    this.viewPager.setOffscreenPageLimit(0);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("FileListAction");
    intentFilter.addAction("ActionSleepQuitChange");
    this.actionReceiver = new ActionReceiver(this);
    registerReceiver(this.actionReceiver, intentFilter);
    MediaNotifier.getInstance(this).init();

    PlayDataStore playDataStore=PlayDataStore.getInstance();
    // Defaults to 0, so the screen is kept on only when the stored value is exactly 1.
    int mKeepScreenOn = playDataStore.getConfigInt("screen_on", 0);
    addKeep(mKeepScreenOn);
  }

  private void addKeep(int flag) {
    if (flag == 1) {
      // FLAG_KEEP_SCREEN_ON
      getWindow().addFlags(128);
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Volume keys act as previous/next when enabled in the settings
      if ((keyCode == 25 || keyCode == 24) && PlayDataStore.getInstance().getConfigInt("vol_as_cmd", 0) == 1) {
        if (keyCode == 24) {
          seekBackwardOrPrev();
        } else {
          seekForwardOrNext();
        }
        return true;
      }
      Intent intent = null;
      // KEYCODE_BACK. A first press, or one more than 2000 ms after the last, only shows the toast
      // and records the time. A second press within 2000 ms finishes the activity, starts
      // ExitTask, then falls through to super.onKeyDown.
      if (keyCode == 4) {
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
          Toast.makeText(this, StringTable.values[2], Toast.LENGTH_SHORT).show();
          lastBackPressTime=System.currentTimeMillis();
          return true;
        }
        finish();
        new Thread(new ExitTask()).start();
      }
      // Letter keys act as shortcuts, for example A/H previous, D/J next, S/M play, W/Z volume or
      // speed. Apart from space and enter, every branch still passes the key on to
      // super.onKeyDown.
      if (keyCode == 29) {
        seekBackwardOrPrev();
      } else if (keyCode == 32) {
        seekForwardOrNext();
      } else if (keyCode == 51) {
        volumeUp();
      } else if (keyCode == 47) {
        play();
      } else if (keyCode == 54) {
        volumeDown();
      } else if (keyCode == 45) {
        intent = new Intent("PlayAlbumPrev");
        sendBroadcast(intent);
      } else if (keyCode == 33) {
        intent = new Intent("PlayAlbumNext");
        sendBroadcast(intent);
      } else if (keyCode == 62 || keyCode == 66) {
        Log.d("12345678", "space");
        play();
        return true;
      } else if (keyCode == 34) {
        intent = new Intent("PlayBlink");
        sendBroadcast(intent);
      } else if (keyCode == 52) {
        intent = new Intent("PlayResetBlink");
        sendBroadcast(intent);
      } else if (keyCode == 39) {
        intent = new Intent("RemoteCtlLyricMask");
        sendBroadcast(intent);
      } else if (keyCode == 36) {
        seekBackwardOrPrev();
      } else if (keyCode == 38) {
        seekForwardOrNext();
      } else if (keyCode == 41) {
        play();
      } else if (keyCode == 35) {
        intent = new Intent("VolumeChangeCmd");
        intent.putExtra("intent_extra_volume_orientation", 1);
        sendBroadcast(intent);
      } else if (keyCode == 37) {
        intent = new Intent("VolumeChangeCmd");
        intent.putExtra("intent_extra_volume_orientation", -1);
        sendBroadcast(intent);
      } else if (keyCode == 43) {
        intent = new Intent("RemoteCtlFullScreen");
        sendBroadcast(intent);
      }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      // An empty result array, as when the request is cancelled, counts as a denial. Only the
      // first permission is checked, against PERMISSION_GRANTED (0).
      if (grantResults.length <= 0 || grantResults[0] != 0) {
        Toast.makeText(this, StringTable.values[1], Toast.LENGTH_LONG).show();
      } else {
        // Follow-up setup runs through the handler on the main looper rather than inline in this
        // callback.
        messageHandler.sendEmptyMessage(1);
      }
    }
  }

  public static final class MessageHandler extends Handler {
    public HomeActivity activity;

    public MessageHandler(HomeActivity activity) {
      super(Looper.getMainLooper());
      this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
      // Only what == 1 is handled; any other message is ignored.
      if (msg.what == 1) {
        AppUtil.initAfterPermission();
      }
    }
  }


  @Override
  public final void seekForwardOrNext() {
    Intent intent;
    // In repeat mode 2, "next" becomes a forward seek instead of a track change. seekBackwardOrPrev
    // mirrors this with a backward seek.
    if (PlayDataStore.getInstance().getPrefInt("last_repeat_mode", 1) == 2) {
      intent = new Intent("PlayCtrolSeek");
      intent.putExtra("intent_extra_seek_orientation", 1);
    } else {
      intent = new Intent("PlayCtrolNext");
    }
    sendBroadcast(intent);
  }


  @Override
  public final void seekBackwardOrPrev() {
    Intent intent;
    if (PlayDataStore.getInstance().getPrefInt("last_repeat_mode", 1) == 2) {
      intent = new Intent("PlayCtrolSeek");
      intent.putExtra("intent_extra_seek_orientation", -1);
    } else {
      intent = new Intent("PlayCtrolPrev");
    }
    sendBroadcast(intent);
  }


  @Override
  public final void volumeDown() {
    Intent intent;
    // volume_or_speed defaults to 0, meaning volume. Any other value turns the key into a speed
    // step of -1, and volumeUp sends +1.
    if (PlayDataStore.getInstance().getPrefInt("volume_or_speed", 0) == 0) {
      intent = new Intent("VolumeChangeCmd");
      intent.putExtra("intent_extra_volume_orientation", -1);
    } else {
      intent = new Intent();
      intent.setAction("setting_data_change_speed");
      intent.putExtra("setting_speed", -1);
    }
    sendBroadcast(intent);
  }


  @Override
  public final void volumeUp() {
    Intent intent;
    if (PlayDataStore.getInstance().getPrefInt("volume_or_speed", 0) == 0) {
      intent = new Intent("VolumeChangeCmd");
      intent.putExtra("intent_extra_volume_orientation", 1);
    } else {
      intent = new Intent();
      intent.setAction("setting_data_change_speed");
      intent.putExtra("setting_speed", 1);
    }
    sendBroadcast(intent);
  }


  @Override
  public final void play() {
    sendBroadcast(new Intent("PlayCtrolPlay"));
  }

  /**
   * getCount comes from fragments, so titles must have at least as many entries for getPageTitle
   * to stay in range.
   */
  public static final class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> list2) {
      super(fragmentManager);
      this.fragments = list;
      this.titles = list2;
    }

    @Override
    public final int getCount() {
      return this.fragments.size();
    }


    @Override
    public final Fragment getItem(int i) {
      return this.fragments.get(i);
    }


    @Override
    public final CharSequence getPageTitle(int i) {
      return this.titles.get(i);
    }


    /**
     * ViewPager calls this whenever a page becomes current, which keeps the static currentPage in
     * step with the visible page.
     */
    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
      super.setPrimaryItem(viewGroup, i, obj);
      if (HomeActivity.currentPage != i) {
        HomeActivity.currentPage = i;
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    ActionReceiver actionReceiver = this.actionReceiver;
    // Null only if onCreate did not get as far as creating and registering the receiver.
    // Unregistering stops broadcasts reaching a destroyed activity.
    if (actionReceiver != null) {
      unregisterReceiver(actionReceiver);
    }
  }


  public static final class ActionReceiver extends BroadcastReceiver {
    public HomeActivity activity;

    public ActionReceiver(HomeActivity homeActivity) {
      this.activity = homeActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("FileListAction")) {
        TabLayout tabLayout = activity.tabLayout;
        if (tabLayout != null) {
          // Same clear-then-select pattern as onCreate, so a FileListAction broadcast always fires
          // onTabSelected for tab 0.
          tabLayout.selectTab(null, true);
          activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
          return;
        }
        return;
      }else if (action.equals("ActionSleepQuitChange")) {
        // Missing extras default to 0, which means timer off and a span of 0.
        boolean quitFlag = intent.getIntExtra("intent_extra_sleep_quit_on_off", 0) == 1;
        int quitSpan = intent.getIntExtra("intent_extra_sleep_quit_on_span", 0);
        activity.setSleepState(quitFlag, quitSpan);
      }
    }
  }

  // Starts a new sleep timer thread, or interrupts the running one when switched off
  private void setSleepState(boolean on, int span) {
    if (on) {
      if (span > 0) {
        // The old timer is interrupted and dropped before a new one starts, so setting a new span
        // restarts the countdown and does not add a second timer.
        if (sleepThread != null) {
          if (!sleepThread.isInterrupted()) {
            sleepThread.interrupt();
          }
          sleepThread = null;
        }
        sleepThread = new Thread(new DelayedFinishTask(this, span));
        sleepThread.start();
      }
      // With on true and span of 0 or less, the existing timer is left untouched.
      return;
    }
    // Switching off interrupts the thread but keeps the reference. The next switch-on still
    // replaces it, because isInterrupted may be true by then.
    if (sleepThread != null && !sleepThread.isInterrupted()) {
      sleepThread.interrupt();
    }
  }
}
