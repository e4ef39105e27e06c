/*
 * Image button with a transparent background and a click scale animation (scale 0.9, duration 60
 * by default), whose image is set from a URI string through a BitmapLoader.
 */
package com.mg.usercentersdk.platform.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.mg.usercentersdk.util.android.BitmapLoader;
import com.mg.usercentersdk.util.anim.ClickScaleAnimator;

public class MgImageButton extends android.support.v7.widget.AppCompatImageButton {
    BitmapLoader bitmapLoader = new BitmapLoader();
    String imageUri = "";
    public MgImageButton(Context context) {
        this(context,null);
    }

    public MgImageButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MgImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setClickAnim(0.9f,60);
        this.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Field initializers run before any constructor body, so animator already exists when the
     * constructor calls setClickAnim.
     */
    ClickScaleAnimator animator = new ClickScaleAnimator();

    @Override
    public void setImageURI(Uri uri) {
        String uriText = uri==null?"":uri.toString();
        // Reloads only when the URI text changes; a null URI counts as empty, so a repeated URI,
        // or null after empty, does nothing.
        if(!imageUri.equals(uriText)){
            imageUri = uriText;
            bitmapLoader.setUri(imageUri);
            bitmapLoader.attachBitmapTo(this);
        }
    }

    public void setClickAnim(float scaleDown,long duration){
        animator.scaleDown = scaleDown;
        animator.duration = duration;
        animator.setTarget(this);
    }
}
