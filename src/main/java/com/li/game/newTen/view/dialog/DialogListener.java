/*
 * Callback that the dialogs call on dismiss with their result string.
 */
package com.li.game.newTen.view.dialog;

public interface DialogListener {
    void handlerResult(String result);
}
