package com.fennefen.module.home;

/**
 * Delete icon of a thumbnail that came from the album; same as for camera shots.
 */
public class PreviewDeleteListenerAlt extends PreviewDeleteListener {

    public PreviewDeleteListenerAlt(AskQuestionActivity activity) {
        super(activity);
    }
}
