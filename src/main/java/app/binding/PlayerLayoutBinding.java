package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.WaveView;
import com.google.android.material.tabs.TabLayout;

public final class PlayerLayoutBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout constraintLayout1;

    public final ConstraintLayout constraintLayout2;

    public final LinearLayout linearLayout;

    public final CustomImgTextButton imgTextButton1;

    public final CustomImgTextButton imgTextButton2;

    public final CustomImgTextButton imgTextButton3;

    public final CustomImgTextButton imgTextButton4;

    public final CustomImgTextButton imgTextButton5;

    public final CustomImgTextButton imgTextButton6;

    public final CustomImgTextButton imgTextButton7;

    public final CustomImgTextButton imgTextButton8;

    public final CustomImgTextButton imgTextButton9;

    public final CustomImgTextButton imgTextButton10;

    public final ImageButton imageButton1;

    public final CustomImgTextButton imgTextButton11;

    public final CustomImgTextButton imgTextButton12;

    public final CustomImgTextButton imgTextButton13;

    public final CustomImgTextButton imgTextButton14;

    public final ImageButton imageButton2;

    public final ImageButton imageButton3;

    public final CustomImgTextButton imgTextButton15;

    public final CustomImgTextButton imgTextButton16;

    public final CustomImgTextButton imgTextButton17;

    public final CustomImgTextButton imgTextButton18;

    public final CustomImgTextButton imgTextButton19;

    public final ImageButton imageButton4;

    public final CustomImgTextButton imgTextButton20;

    public final ImageButton imageButton5;

    public final CustomImgTextButton imgTextButton21;

    public final CustomImgTextButton imgTextButton22;

    public final CustomImgTextButton imgTextButton23;

    public final CustomImgTextButton imgTextButton24;

    public final CustomImgTextButton imgTextButton25;

    public final CustomImgTextButton imgTextButton26;

    public final ImageButton imageButton6;

    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final Button button1;

    public final ConstraintLayout constraintLayout3;

    public final ConstraintLayout constraintLayout4;

    public final TextView textView5;

    public final PickerView pickerView;

    public final RecyclerView recyclerView;

    public final SeekBarWithText seekBarWithText;

    public final TextView textView6;

    public final Switch switch1;

    public final Switch switch2;

    public final Switch switch3;

    public final Switch switch4;

    public final LyricView lyricView;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final TabLayout tabLayout;

    public final TextView textView10;

    public final TextView textView11;

    public final Button button2;

    public final Button button3;

    public final SurfaceView surfaceView1;

    public final SurfaceView surfaceView2;

    public final ConstraintLayout constraintLayout5;

    public final WaveView waveView;

    public PlayerLayoutBinding(
        ConstraintLayout rootLayout,
        ConstraintLayout constraintLayout1,
        ConstraintLayout constraintLayout2,
        LinearLayout linearLayout,
        CustomImgTextButton imgTextButton1,
        CustomImgTextButton imgTextButton2,
        CustomImgTextButton imgTextButton3,
        CustomImgTextButton imgTextButton4,
        CustomImgTextButton imgTextButton5,
        CustomImgTextButton imgTextButton6,
        CustomImgTextButton imgTextButton7,
        CustomImgTextButton imgTextButton8,
        CustomImgTextButton imgTextButton9,
        CustomImgTextButton imgTextButton10,
        ImageButton imageButton1,
        CustomImgTextButton imgTextButton11,
        CustomImgTextButton imgTextButton12,
        CustomImgTextButton imgTextButton13,
        CustomImgTextButton imgTextButton14,
        ImageButton imageButton2,
        ImageButton imageButton3,
        CustomImgTextButton imgTextButton15,
        CustomImgTextButton imgTextButton16,
        CustomImgTextButton imgTextButton17,
        CustomImgTextButton imgTextButton18,
        CustomImgTextButton imgTextButton19,
        ImageButton imageButton4,
        CustomImgTextButton imgTextButton20,
        ImageButton imageButton5,
        CustomImgTextButton imgTextButton21,
        CustomImgTextButton imgTextButton22,
        CustomImgTextButton imgTextButton23,
        CustomImgTextButton imgTextButton24,
        CustomImgTextButton imgTextButton25,
        CustomImgTextButton imgTextButton26,
        ImageButton imageButton6,
        TextView textView1,
        TextView textView2,
        TextView textView3,
        TextView textView4,
        Button button1,
        ConstraintLayout constraintLayout3,
        ConstraintLayout constraintLayout4,
        TextView textView5,
        PickerView pickerView,
        RecyclerView recyclerView,
        SeekBarWithText seekBarWithText,
        TextView textView6,
        Switch switch1,
        Switch switch2,
        Switch switch3,
        Switch switch4,
        LyricView lyricView,
        TextView textView7,
        TextView textView8,
        TextView textView9,
        TabLayout tabLayout,
        TextView textView10,
        TextView textView11,
        Button button2,
        Button button3,
        SurfaceView surfaceView1,
        SurfaceView surfaceView2,
        ConstraintLayout constraintLayout5,
        WaveView waveView) {
        this.rootLayout = rootLayout;
        this.constraintLayout1 = constraintLayout1;
        this.constraintLayout2 = constraintLayout2;
        this.linearLayout = linearLayout;
        this.imgTextButton1 = imgTextButton1;
        this.imgTextButton2 = imgTextButton2;
        this.imgTextButton3 = imgTextButton3;
        this.imgTextButton4 = imgTextButton4;
        this.imgTextButton5 = imgTextButton5;
        this.imgTextButton6 = imgTextButton6;
        this.imgTextButton7 = imgTextButton7;
        this.imgTextButton8 = imgTextButton8;
        this.imgTextButton9 = imgTextButton9;
        this.imgTextButton10 = imgTextButton10;
        this.imageButton1 = imageButton1;
        this.imgTextButton11 = imgTextButton11;
        this.imgTextButton12 = imgTextButton12;
        this.imgTextButton13 = imgTextButton13;
        this.imgTextButton14 = imgTextButton14;
        this.imageButton2 = imageButton2;
        this.imageButton3 = imageButton3;
        this.imgTextButton15 = imgTextButton15;
        this.imgTextButton16 = imgTextButton16;
        this.imgTextButton17 = imgTextButton17;
        this.imgTextButton18 = imgTextButton18;
        this.imgTextButton19 = imgTextButton19;
        this.imageButton4 = imageButton4;
        this.imgTextButton20 = imgTextButton20;
        this.imageButton5 = imageButton5;
        this.imgTextButton21 = imgTextButton21;
        this.imgTextButton22 = imgTextButton22;
        this.imgTextButton23 = imgTextButton23;
        this.imgTextButton24 = imgTextButton24;
        this.imgTextButton25 = imgTextButton25;
        this.imgTextButton26 = imgTextButton26;
        this.imageButton6 = imageButton6;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.button1 = button1;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;
        this.textView5 = textView5;
        this.pickerView = pickerView;
        this.recyclerView = recyclerView;
        this.seekBarWithText = seekBarWithText;
        this.textView6 = textView6;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.switch4 = switch4;
        this.lyricView = lyricView;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.tabLayout = tabLayout;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.button2 = button2;
        this.button3 = button3;
        this.surfaceView1 = surfaceView1;
        this.surfaceView2 = surfaceView2;
        this.constraintLayout5 = constraintLayout5;
        this.waveView = waveView;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
