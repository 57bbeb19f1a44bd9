/*
 * Builds one AnimatorSet per addAnimation call. The Builder posts itself to the view's message
 * queue in its constructor, so the calls chained after it on the same thread fill the set before
 * run plays every collected animator together. alpha and translationY each add an ObjectAnimator
 * on the current target view, andAnimate switches that target, and duration and the listeners act
 * on the whole set.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates view properties together. A described animation starts by itself on the next pass of
 * the view's message queue, so callers never start it.
 */
public class ViewAnimation {
    private final View view;

    private ViewAnimation(View view) {
        this.view = view;
    }

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }

    public Builder addAnimation() {
        return new Builder(view);
    }

    public static class Builder implements Runnable {
        private final AnimatorSet set = new AnimatorSet();
        private final List<Animator> animators = new ArrayList<>();
        /**
         * Not final because andAnimate retargets the animators added after it.
         */
        private View view;

        Builder(View view) {
            this.view = view;
            // Posted before any animation is added; run only happens after the current message
            // finishes, so it sees every call chained on this thread, while calls made after run
            // are not part of the started set.
            view.post(this);
        }

        public Builder alpha(float... values) {
            return add(View.ALPHA, values);
        }

        public Builder translationY(float... values) {
            return add(View.TRANSLATION_Y, values);
        }

        /**
         * Each value list becomes one animator; a single value animates from the property's
         * current value, so alpha(0f) fades from whatever alpha the view has.
         */
        private Builder add(Property<View, Float> property, float... values) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
            return this;
        }

        /**
         * The duration applies to every animation of this builder.
         */
        public Builder duration(long duration) {
            // AnimatorSet.setDuration overrides the durations of all child animations, so the last
            // call wins; hide calls it twice with the same 300.
            set.setDuration(duration);
            return this;
        }

        /**
         * Further animations go to the given view and run together with the earlier ones.
         */
        public Builder andAnimate(View view) {
            this.view = view;
            return this;
        }

        public Builder onStart(final AnimationStartListener listener) {
            // The listeners sit on the set, so start and end fire once for the whole group, not
            // once per animator.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }
            });
            return this;
        }

        public Builder onEnd(final AnimationEndListener listener) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
            return this;
        }

        @Override
        public void run() {
            // playTogether starts all animators at once, including those on views chosen through
            // andAnimate.
            set.playTogether(animators);
            set.start();
        }
    }
}
