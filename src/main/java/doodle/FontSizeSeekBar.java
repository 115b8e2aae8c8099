package doodle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.rennefen.helmet.x20.lib_zenrimex.databinding.LayoutFontsizeSeekBarBinding;

/**
 * 字号选择：滑条的进度就是字号（sp），旁边的文字显示当前字号.
 */
public class FontSizeSeekBar extends FrameLayout {

    private static final int MIN_FONT_SIZE = 8;
    private static final int MAX_FONT_SIZE = 40;

    private final LayoutFontsizeSeekBarBinding mBinding;
    private SeekListener mSeekListener;

    public FontSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = LayoutFontsizeSeekBarBinding.inflate(LayoutInflater.from(context), this, true);
        // Progress runs from 0 to 40. Any progress under 8 shows and reports as 8, so the low end
        // of the bar all gives the same size.
        mBinding.seekbar.setMax(MAX_FONT_SIZE);
        mBinding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * Every change updates the label; only a change made by the user reaches the
             * listener, so seekTo does not report back.
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 3 gives 8 and progress 20 gives 20.
                float fontSize = Math.max(progress, MIN_FONT_SIZE);
                setFontSize(fontSize);
                if (fromUser && mSeekListener != null) {
                    mSeekListener.onSeek(fontSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setSeekListener(SeekListener listener) {
        mSeekListener = listener;
    }

    /**
     * Shows the size in the label only; the bar is moved with seekTo.
     */
    public void setFontSize(float fontSize) {
        // The label shows whole numbers, so 12.6 shows as 13.
        mBinding.textFontSize.setText(String.valueOf(Math.round(fontSize)));
    }

    public void seekTo(int fontSize) {
        // setProgress raises onProgressChanged with fromUser false, so the label follows but the
        // listener is not called. The bar clamps values above 40 to its max.
        mBinding.seekbar.setProgress(fontSize);
    }

    public interface SeekListener {
        /**
         * The font size in sp picked by the user.
         */
        void onSeek(float fontSize);
    }
}
