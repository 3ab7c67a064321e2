package com.fennefen.module.home;

/**
 * Preview tap for thumbnails that came from the album; same as for camera shots.
 */
public class PreviewTapListenerAlt extends PreviewTapListener {

    public PreviewTapListenerAlt(AskQuestionActivity activity) {
        super(activity);
    }
}
