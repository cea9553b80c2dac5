package com.example.ffmpeg_test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {
    public static final class MainHandler extends Handler {
        public MainHandler() {
            // Messages run on the UI thread, whichever thread builds this handler.
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
        }
    }
}
