/*
 * Shows a native ad in a container whose look comes from XML attributes. Each constructor calls
 * init, which resolves the colors, inflates the container and, unless both the VIP flag and
 * hideVip hold, loads an ad once or on a repeating timer. loadAd picks a loader from the active
 * attribute: "admob" tries NativeAdLoader and falls back to AdLoader on error, and any other value
 * or null goes to AdLoader. The attach and detach callbacks pause and resume the timer through the
 * shared handler, reload and reloadStopped fields.
 */
package io.melvatro.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.melvatro.sdk.R;
import io.melvatro.sdk.ads.AdErrorListener;
import io.melvatro.sdk.ads.NativeAdLoader;
import io.melvatro.sdk.ads2.AdLoader;
import io.melvatro.sdk.callback.AdCallback;
import prefs.store.helper.PrefHelper;

import java.util.HashMap;
import java.util.Map;

public class Ad extends RelativeLayout {

    /**
     * Title, description and button colors keyed "title", "desc" and "button". The map is handed
     * to every AdLoader call and is only built when ads are loaded.
     */
    Map<String, Integer> colors;
    private Boolean medium;
    private int delay;
    private Boolean animation;
    private int marginLeft, marginRight, marginTop, marginBottom;
    private int mobHeight;
    private int titleColor, descColor, buttonColor;
    private Boolean hideVip;
    /**
     * Provider name from the adActive attribute. Null lets AdLoader choose, "admob" selects
     * NativeAdLoader and stops the repeat timer, and any other value is passed on to AdLoader.
     */
    private String active = null;

    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private Runnable reload;
    /**
     * Set on detach only while a reload runnable exists, so onAttachedToWindow can rely on handler
     * being non-null when this reads true.
     */
    private boolean reloadStopped;

    View placeView;
    private LinearLayout adContainer;

    RelativeLayout.LayoutParams layoutParams;

    /**
     * A view built in code has no attributes, so init takes every default.
     */
    public Ad(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(null);
    }

    public Ad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    public Ad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    public void init(AttributeSet attrs) {

        // With null attrs every lookup returns its default, for example mobHeight 150, medium true
        // and delay 0.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.Ad);

        medium = attributes.getBoolean(R.styleable.Ad_adMedium, true);
        delay = attributes.getInteger(R.styleable.Ad_adDelay, 0);

        marginLeft = attributes.getInteger(R.styleable.Ad_adMarginLeft, 0);
        marginRight = attributes.getInteger(R.styleable.Ad_adMarginRight, 0);
        marginTop = attributes.getInteger(R.styleable.Ad_adMarginTop, 0);
        marginBottom = attributes.getInteger(R.styleable.Ad_adMarginBottom, 0);

        active = attributes.getString(R.styleable.Ad_adActive);

        mobHeight = attributes.getInteger(R.styleable.Ad_adMobHeight, 150);

        animation = attributes.getBoolean(R.styleable.Ad_adAnimation, true);
        hideVip = attributes.getBoolean(R.styleable.Ad_adHideVIP, false);

        String colorTitle = attributes.getString(R.styleable.Ad_adTitleColor);
        String colorDesc = attributes.getString(R.styleable.Ad_adDescColor);
        String colorButton = attributes.getString(R.styleable.Ad_adButtonTextColor);
        attributes.recycle();

        // A missing or empty string falls back to the library color resource; a non-empty string
        // that Color.parseColor cannot read throws IllegalArgumentException and aborts
        // construction.
        if (colorTitle != null && colorTitle.length() > 0) {
            titleColor = Color.parseColor(colorTitle);
        } else {
            titleColor = context.getResources().getColor(R.color.ad_title);
        }

        if (colorDesc != null && colorDesc.length() > 0) {
            descColor = Color.parseColor(colorDesc);
        } else {
            descColor = context.getResources().getColor(R.color.ad_desc);
        }

        if (colorButton != null && colorButton.length() > 0) {
            buttonColor = Color.parseColor(colorButton);
        } else {
            buttonColor = context.getResources().getColor(R.color.ad_button_text);
        }

        // Because the layout is attached to this view, the returned view is this layout itself, so
        // findViewById searches the inflated children.
        placeView = inflater.inflate(R.layout.ad_place, this, true);
        adContainer = (LinearLayout) placeView.findViewById(R.id.adPlace);

        // The container is hidden only when both the stored vip_country flag and the adHideVIP
        // attribute are true; then colors stays null and no load is scheduled.
        if(PrefHelper.with(context).readBoolean("vip_country") && hideVip) {
            adContainer.setVisibility(GONE);
        } else {
            colors = new HashMap<>();
            colors.put("title", titleColor);
            colors.put("desc", descColor);
            colors.put("button", buttonColor);

            if (delay > 0) {
                handler = new Handler();
                // A zero delay on this first post runs the first load on the next loop pass
                // instead of after delay; with adDelay 3000, loads happen at about 0, 3000 and
                // 6000 ms.
                handler.postDelayed(reload = new Runnable() {
                    public void run() {
                        loadAd();
                        // Keep reloading after the delay unless admob is the active provider
                        if (active == null || !active.equals("admob")) {
                            // The runnable reposts itself, so with a positive delay and no "admob"
                            // value in active, loadAd runs again every delay milliseconds while
                            // the view is on a window; onDetachedFromWindow removes the callback.
                            handler.postDelayed(this, delay);
                        } else {
                            // Clearing the field leaves onDetachedFromWindow nothing to cancel, so
                            // admob loads once even when a delay is set.
                            reload = null;
                        }
                    }
                }, 0);
            } else {
                loadAd();
            }
        }
    }

    private void loadAd() {
        if(active != null) {
            if(active.equals("admob")) {
                // If the native loader reports an error, the fallback calls AdLoader without the
                // provider argument and does not apply the margin attributes.
                NativeAdLoader nativeLoader = new NativeAdLoader(context, new AdErrorListener() {
                    @Override
                    public void onError(String format, String network) {
                        AdLoader.getNative(context, adContainer, medium, new AdCallback() {
                            @Override
                            public void callbackCall() {

                            }

                            @Override
                            public void showAd(LinearLayout view, String provider) {
                                YoYo.with(Techniques.BounceInLeft).playOn(adContainer);
                            }
                        }, colors);
                    }
                });
                // mobHeight, which defaults to 150, is used only on this path.
                nativeLoader.getNative(medium, adContainer, mobHeight);
            } else {
                AdLoader.getNative(context, adContainer, active, medium, new AdCallback() {
                    @Override
                    public void callbackCall() {

                    }

                    @Override
                    public void showAd(LinearLayout view, String provider) {
                        YoYo.with(Techniques.BounceInLeft).duration(500).playOn(adContainer);

                        // Margins apply only to providers other than admob; the raw attribute
                        // integers are given to setMargins as pixels, and the cast needs the
                        // container's layout params to be RelativeLayout ones.
                        if(!provider.equals("admob")) {
                            layoutParams =  (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                            adContainer.setLayoutParams(layoutParams);
                        }

                    }
                }, colors);
            }
        } else {

            // With no active provider AdLoader picks one, and the provider name it passes to
            // showAd decides whether the margins are applied.
            AdLoader.getNative(context, adContainer, medium, new AdCallback() {
                @Override
                public void callbackCall() {

                }

                @Override
                public void showAd(LinearLayout view, String provider) {
                    YoYo.with(Techniques.BounceInLeft).duration(500).playOn(adContainer);

                    if(!provider.equals("admob")) {
                        layoutParams =  (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                        adContainer.setLayoutParams(layoutParams);
                    }

                }
            }, colors);

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads stopped when the view left its window start again, with a load, on its return.
        if (reloadStopped) {
            reloadStopped = false;
            // post runs the saved runnable at once, and the runnable reposts itself for each later
            // cycle.
            handler.post(reload);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending reload holds this view and its activity, so it goes with the window.
        if (reload != null) {
            handler.removeCallbacks(reload);
            reloadStopped = true;
        }
    }

}
