/*
 * Composes the controls' entrance: the given animation's view slides down into place from minus
 * the top bar's height, and the bottom bar slides up from its own height, both over 300 ms.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.AnimationComposer;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.ViewAnimation;

class SlideInAnimationListener implements AnimationComposer {
    final MediaController controller;

    SlideInAnimationListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void compose(ViewAnimation animation) {
        ViewAnimation.Builder builder = animation.addAnimation();
        builder.translationY(-this.controller.topBar.getHeight(), 0.0f);
        builder.duration(300L);
        builder = builder.andAnimate(this.controller.bottomBar);
        builder.translationY(this.controller.bottomBar.getHeight(), 0.0f);
        builder.duration(300L);
        // The start listener sits on the bottom bar's step and marks the controls visible as it
        // begins.
        builder.onStart(new ShowControlsListener(this));
    }
}
