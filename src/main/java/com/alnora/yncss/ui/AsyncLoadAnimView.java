/*
 * Loading overlay: a full-size coloured ImageView with a LoadAnimationView centred over it.
 * startAnim shows and starts the loader. stopAnim fades both views out together over
 * loadHideAnimTimer milliseconds, then hides them and stops the loader when the fade ends.
 */
package com.alnora.yncss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnora.yncss.R;
import com.alnora.yncss.animal.LoadAnimationView;

public class AsyncLoadAnimView extends RelativeLayout {

    protected Context mContext;

    protected ImageView mImageView;
    LoadAnimationView mLoadAnimationView;
    /**
     * Fade-out length in milliseconds used by stopAnim; subclasses can change it before calling
     * stopAnim.
     */
    protected int loadHideAnimTimer = 1000;

    public AsyncLoadAnimView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AsyncLoadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    protected void init() {
        mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setBackgroundColor(getResources().getColor(R.color.endsurebackbg));
        // Added before the loader, so the loader is drawn on top of the background.
        addView(mImageView);
        mLoadAnimationView = new LoadAnimationView(mContext);
        RelativeLayout.LayoutParams animLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        animLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadAnimationView.setLayoutParams(animLayoutParams);
        addView(mLoadAnimationView);
    }

    public interface OnWebViewLoadEndListener {
        public abstract void OnEnd();
    }

    public void clear() {
        this.mContext = null;
    }

    public void stopAnim() {
        // One animation object, from fully opaque to fully transparent, drives both views, so they
        // fade in step and stay transparent until onAnimationEnd hides them.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(loadHideAnimTimer);
        anim.setFillAfter(true);// 保持动画结束时的状态

        mImageView.startAnimation(anim);
        mLoadAnimationView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views become GONE and their animations are cleared, so the finished fade no
                // longer holds them transparent.
                mImageView.setVisibility(View.GONE);
                mImageView.setAnimation(null);
                mLoadAnimationView.setAnimation(null);
                mLoadAnimationView.stopAnim();
                mLoadAnimationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the loader is made visible again; the background ImageView stays GONE after a stopAnim.
     */
    public void startAnim() {
        if (mLoadAnimationView != null) {
            mLoadAnimationView.setVisibility(View.VISIBLE);
            mLoadAnimationView.init();
            mLoadAnimationView.startAnim();
        }
    }
}
