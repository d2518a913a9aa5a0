package io.melvatro.sdk.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prefs.store.helper.PrefHelper;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import io.melvatro.sdk.ResourceIds;
import io.melvatro.sdk.ads2.AnalyticsTracker;
import io.melvatro.sdk.model.AdEntry;

public class OverlayActivity extends Activity {

    private FrameLayout adContainer;
    private String adData;
    private Integer notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        showAd();
    }

    private void showAd() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            adData = extras.getString("push_ad_data");
        } else {
            adData = PrefHelper.with(OverlayActivity.this).read("push_ad_data");
        }

        Gson gson = new Gson();
        final AdEntry mAdEntry = gson.fromJson(adData, AdEntry.class);

        if (mAdEntry.getId().isEmpty())
            notificationId = 1;
        else
            notificationId = Integer.valueOf(mAdEntry.getId());
        mNotificationManager.cancel(notificationId);

        System.out.println("---------------------------------------");
        System.out.println("Title: " + mAdEntry.getTitle());
        System.out.println("Desc: " + mAdEntry.getDescription());
        System.out.println("Link: " + mAdEntry.getLink());
        System.out.println("Big: " + mAdEntry.getBigImage());
        System.out.println("Icon: " + mAdEntry.getIcon());
        System.out.println("Download: " + mAdEntry.getDownload());
        if (mAdEntry.getTitle() != null &&
                mAdEntry.getDescription() != null && mAdEntry.getLink() != null) {

            int layout = ResourceIds.Layouts.ad_full_banner;
            setContentView(ResourceIds.Layouts.activity_overlay);
            adContainer = (FrameLayout) findViewById(ResourceIds.Ids.frmOpenAds);
            if (mAdEntry.getBigImage() == null) {
                layout = ResourceIds.Layouts.ad_fullscreen;
            }
            View view = LayoutInflater.from(this).inflate(layout, null);


            TextView txtTitle = (TextView) view
                    .findViewById(ResourceIds.Ids.txtTitle);
            LinearLayout download = (LinearLayout) view
                    .findViewById(ResourceIds.Ids.btnDownload);
            TextView txtDescription = (TextView) view
                    .findViewById(ResourceIds.Ids.txtDescription);
            ImageView btnClose = (ImageView) view
                    .findViewById(ResourceIds.Ids.btnClose);
            txtTitle.setText(mAdEntry.getTitle());
            txtDescription.setText(mAdEntry.getDescription());

            if (mAdEntry.getBigImage() != null) {
                ImageView imgBanner = (ImageView) view.findViewById(ResourceIds.Ids.imgBanner);
                Picasso.with(this).load(mAdEntry.getBigImage()).placeholder(ResourceIds.Drawables.admob).into(imgBanner);

                LinearLayout clickBanner = (LinearLayout) view.findViewById(ResourceIds.Ids.clickbaner);
                final String link = mAdEntry.getLink();
                clickBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            adContainer.removeAllViews();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adContainer.removeAllViews();
                            finish();
                        }
                    }
                });
            } else {
                ImageView imgIcon = (ImageView) view.findViewById(ResourceIds.Ids.imgIcon);
                TextView txtDown = (TextView) view.findViewById(ResourceIds.Ids.txtDown);
                if (mAdEntry.getDownload() != null) {
                    txtDown.setText(mAdEntry.getDownload() + " downloads");
                }

                Picasso.with(this).load(mAdEntry.getIcon()).placeholder(ResourceIds.Drawables.admob).into(imgIcon);

                final String link = mAdEntry.getLink();
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            adContainer.removeAllViews();
                            finish();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            adContainer.removeAllViews();
                            finish();
                        }
                    }
                });
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adContainer.removeAllViews();
                    finish();
                }
            });

            adContainer.addView(view);

            new AnalyticsTracker(this).onSdkTrack("Monad", "Fullscreen");
        } else {
            System.out.println("Null data");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
