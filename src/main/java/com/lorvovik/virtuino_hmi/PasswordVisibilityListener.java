/*
 * Reveals the password field as plain text and hides the eye icon, so the reveal can only happen
 * once.
 */
package com.lorvovik.virtuino_hmi;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class PasswordVisibilityListener implements View.OnClickListener {
    private final EditText password;
    private final ImageView showPasswordImage;

    public PasswordVisibilityListener(EditText password, ImageView showPasswordImage) {
        this.password = password;
        this.showPasswordImage = showPasswordImage;
    }

    @Override
    public void onClick(View v) {
        // Plain TYPE_CLASS_TEXT without the password variation makes the field show its
        // characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT);
        showPasswordImage.setVisibility(View.INVISIBLE);
    }
}
