/*
 * Shows a loading indicator: an image in this layout flips around its vertical axis once every
 * 1200 ms, forever, and on each repeat the listener swaps in the next of five drawables. start()
 * and cancel() drive the animator built in init(), and ending the animation or hiding the view
 * clears the image.
 */
package com.bralerix.plugin.kika.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * 广告加载动画
 */
public class EmojiArtFaceBookAdLoadingView extends LinearLayout {
    private ImageView loadingView;
    private Context mContext;
    /**
     * Frames shown in order, one per repeat; the listener wraps around with a modulo, so this list
     * can change length without other edits.
     */
    private static final int[] loading_res = {
            R.drawable.loading1,
            R.drawable.loading2,
            R.drawable.loading3,
            R.drawable.loading4,
            R.drawable.loading5
    };

    ValueAnimator valueAnimator;

    public EmojiArtFaceBookAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EmojiArtFaceBookAdLoadingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ad_emoji_art_loading,this);
        loadingView = (ImageView) findViewById(R.id.loading_image);
        // One full flip per 1200 ms cycle. With INFINITE repeats the animation stops only through
        // cancel(), whose end callback then clears the image.
        valueAnimator = ObjectAnimator.ofFloat(loadingView,"rotationY",0,360).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addListener(new AdsAnimatorListener());
    }


    public void cancel(){
        // Guarded so that a call on an animator that is not running does nothing.
        if(valueAnimator != null && valueAnimator.isRunning()){
            valueAnimator.cancel();
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Dropping the drawable when hidden keeps a stale frame from showing if the view reappears
        // before the next repeat sets one.
        if(visibility != VISIBLE){
            if(loadingView != null){
                loadingView.setImageDrawable(null);
            }
        }
    }

    public void start(){
        if(valueAnimator != null){
            valueAnimator.start();
        }
    }

    class AdsAnimatorListener implements Animator.AnimatorListener{

        /**
         * Never reset, and the same listener is reused across cancel and start, so a restarted
         * animation continues the sequence rather than beginning again at loading1.
         */
        private int index = 0;
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            loadingView.setImageDrawable(null);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if(loadingView != null){
                // Example: repeats 1 to 5 use index 0 to 4 and show loading1 to loading5; repeat 6
                // has index 5, 5 % 5 = 0, so loading1 shows again.
                loadingView.setImageResource(loading_res[index % loading_res.length]);
            }
            index++;
        }
    }
}
