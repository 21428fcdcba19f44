/*
 * Displays one theme as a card. init() inflates an image, a title, an action button, edit and
 * delete buttons and a hidden extra image, then adds them as the card's child with elevation and
 * corner radius taken from resources. setTheme() fills in the title and loads the icon URL through
 * Glide. Clicks on all three buttons go to one OnActionClickListener, which receives the pressed
 * button and can tell the buttons apart by identity. The listener may be set at any time after
 * construction, because each click reads the field when it happens.
 */
package com.bralerix.plugin.kika.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.glide.ImeGlideModule;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.views.widgets.RatioImageView;

public class SingleThemeView extends CardView {
    private static final String TAG = SingleThemeView.class.getSimpleName();


    protected RatioImageView mImageView;
    protected AppCompatTextView mTextTitle;
    protected AppCompatImageButton mButtonAction;
    /**
     * Public so that callers can show, hide or restyle these buttons directly; their clicks still
     * go through mOnActionClickListener.
     */
    public AppCompatImageButton mEditButtonAction;
    public AppCompatImageButton mDeleteButtonAction;
    /**
     * May be null; every click handler checks it, so clicks made before setOnActionClickListener
     * are ignored.
     */
    protected OnActionClickListener mOnActionClickListener;
    public ImageView mUsingImageView;

    public SingleThemeView(Context context) {
        super(context);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void buildUi(Theme theme) {
        // The theme must not be null. theme.icon is treated as a URL for the Glide load.
        setTitle(theme.name);
        setImage(theme.icon);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false so the views can be looked up on rootView before
        // addView below makes it the card's child.
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.view_theme_single, this, false);
        mImageView = (RatioImageView) rootView.findViewById(R.id.image_view);
        mTextTitle = (AppCompatTextView) rootView.findViewById(R.id.text_title);
        mButtonAction = (AppCompatImageButton) rootView.findViewById(R.id.button_action);
        mUsingImageView = (ImageView) rootView.findViewById(R.id.using_img);
        mEditButtonAction = (AppCompatImageButton) rootView.findViewById(R.id.edit_button_action);
        mDeleteButtonAction = (AppCompatImageButton) rootView.findViewById(R.id.delete_button_action);
        mButtonAction.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(mOnActionClickListener != null){
                    // Passes the button field, which lets a shared listener compare the view
                    // against mButtonAction, mEditButtonAction or mDeleteButtonAction.
                    mOnActionClickListener.onClick(mButtonAction);
                }
            }
        });

        mEditButtonAction.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(mOnActionClickListener != null){
                    mOnActionClickListener.onClick(mEditButtonAction);
                }
            }
        });
        mDeleteButtonAction.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(mOnActionClickListener != null){
                    mOnActionClickListener.onClick(mDeleteButtonAction);
                }
            }
        });

        addView(rootView);

        setCardElevation(context.getResources()
                .getDimensionPixelSize(R.dimen.card_view_elevation));
        setRadius(context.getResources()
                .getDimensionPixelSize(R.dimen.card_view_corner_radius));


        // Hidden by default; only code outside this class can show it, through the public field.
        mUsingImageView.setVisibility(GONE);
    }

    public void setImage(String url) {
        // Caches the original downloaded data on disk (SOURCE) rather than the transformed
        // results, and shows the default gray color in mImageView if the load fails.
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.color.default_gray)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Defers to ImeRequestListener. The boolean it returns decides whether
                        // Glide still applies the error placeholder, because true marks the
                        // failure as handled.
                        return super.onException(e, model, target, isFirstResource);
                    }
                })
                .into(mImageView);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public void setRatio(float ratio) {
        // mImageView is assigned in init(), so this check matters only if the inflated layout
        // lacks the view.
        if (mImageView != null) {
            mImageView.setRatio(ratio);
        }
    }

    public void setTheme(Theme theme) {
        buildUi(theme);
    }

    public void setTitle(CharSequence title) {
        mTextTitle.setText(title);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(int resId) {
        // Below API 23 the call does nothing, and the title keeps its current appearance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextTitle.setTextAppearance(resId);
        }
    }

    public interface OnActionClickListener {
        void onClick(View v);
    }
}
