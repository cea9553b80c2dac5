/*
 * Bound service that counts how long a file plays. Binding stores the intent's file_path extra and
 * returns one binder. Calling startPlayback on that binder records a start and launches a thread
 * that ticks once a second, broadcasts PlayerInfoAction and records progress in the play data
 * store. The thread stops when playing is false or when it is interrupted, and onDestroy does
 * both.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.datastore.PlayDataStore;

public class PlayerService extends Service
{
    /**
     * Made along with the service, so every bind to one service instance gets the same binder.
     */
    public PlayerBinder binder = new PlayerBinder(this);
    public String filePath;
    
    public final Intent playerInfoIntent = new Intent("PlayerInfoAction");
    
    public PlayerService(){}

	@Override
	public final IBinder onBind(Intent intent)
	{
    	// onDestroy records against this path, not against the path later passed to startPlayback.
    	filePath = intent.getStringExtra("file_path");
		return binder;
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
	}

	@Override
	public final void onDestroy()
	{
		// On destroy, writes a record with code 2 and broadcasts stop_time 0.
		// The play-time count ends with the service, also when it is unbound without a pause.
		binder.playing = false;
		if (binder.playbackThread != null) binder.playbackThread.interrupt();
		PlayDataStore.getInstance().updatePlayStat(filePath, 2, true);
		playerInfoIntent.putExtra("stop_time", 0);
		sendBroadcast(playerInfoIntent);
		super.onDestroy();
	}
	
    public final static class PlayerBinder extends Binder
    {
    	public PlayerService service;
    	public String filePath;
    	public Thread playbackThread;
    	public int elapsedSeconds = 0;
    	public boolean playing = false;
    	public final Intent playerInfoIntent = new Intent("PlayerInfoAction");

        public PlayerBinder(PlayerService service)
    	{
    		this.service = service;
    	}
        
    	public final void startPlayback(String filePath)
    	{
        	this.filePath = filePath;
    		playing = true;
    		PlayDataStore.getInstance().updatePlayStat(this.filePath, 1, false);
    		// The count of an earlier start ends, so one thread counts.
    		if (playbackThread != null) playbackThread.interrupt();
    		playbackThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					while(playing)
					{
						try
						{
							Thread.sleep(1000);
							elapsedSeconds ++;
							if(elapsedSeconds % 5 == 0)
							{
								playerInfoIntent.putExtra("play_time", 0);
								service.sendBroadcast(playerInfoIntent);
								PlayDataStore.getInstance().updatePlayStat(PlayerBinder.this.filePath, 0, false);
							}// broadcast and record every 5 seconds
							else if(elapsedSeconds % 61 == 0)
							{
								PlayDataStore.getInstance().updatePlayStat(PlayerBinder.this.filePath, 0, true);
								elapsedSeconds = 0;
							}// record every 61 seconds
						} catch (InterruptedException e)
						{
							e.printStackTrace();
							// An interrupt ends the thread even while playing is still true.
							break;
						}
					}
				}
			});
    		playbackThread.start();
    	}
    }
}
