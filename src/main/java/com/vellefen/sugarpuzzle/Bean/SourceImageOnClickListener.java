/*
 * Toggles a given view between shown and hidden with a fade animation, and ignores clicks while an
 * animation is still running.
 */
package com.vellefen.sugarpuzzle.Bean;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vellefen.sugarpuzzle.R;

public class SourceImageOnClickListener implements View.OnClickListener {



    /**
     * animal2Visible picks the next animation and the visibility set when it ends; animalCompleted
     * blocks new clicks until the current animation finishes.
     */
    private boolean animal2Visible = true;
    private boolean animalCompleted = true;
    private View mFilterOperationLayout ;
    public SourceImageOnClickListener(View mFilterOperationLayout) {
        this.mFilterOperationLayout = mFilterOperationLayout;
        // Runs one toggle at once, so constructing the listener already starts a fade-in that ends
        // with the view VISIBLE.
        onClick(mFilterOperationLayout);
    }

    @Override
    public void onClick(View v) {
        if (animalCompleted) {
            animalCompleted = false;
            Animation mAnimation = null;
            if (animal2Visible) {
                mAnimation = AnimationUtils.loadAnimation(mFilterOperationLayout.getContext(), R.anim.abc_fade_in);
            } else {
                mAnimation = AnimationUtils.loadAnimation(mFilterOperationLayout.getContext(), R.anim.abc_fade_out);
            }
            mAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterOperationLayout.clearAnimation();
                    // Visibility is set from the flag before the flag is flipped, so the view ends
                    // in the state its animation showed and the next click plays the opposite
                    // animation.
                    mFilterOperationLayout.setVisibility(animal2Visible ? View.VISIBLE : View.INVISIBLE);
                    animal2Visible = !animal2Visible;
                    animalCompleted = true;
                }
            });
            mFilterOperationLayout.startAnimation(mAnimation);
        }
    }
}
