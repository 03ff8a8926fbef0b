package net.talmezo.downloadsupermariorun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private HttpJsonClient apiClient = new HttpJsonClient();
    private NativeExpressAdView bannerAd;
    private AdView adView;
    private AdView adViewBottom;
    private InterstitialAd interstitialAd;
    private int result = 0;
    private int showBottomAd = 0;
    private int showNativeAd = 1;
    private String screenshotUrl1 = "";
    private String screenshotUrl2 = "";
    private String screenshotUrl3 = "";
    private String screenshotUrl4 = "";
    private String screenshotUrl5 = "";
    private String videoThumbUrl1 = "";
    private String videoThumbUrl2 = "";
    private String videoThumbUrl3 = "";
    private String videoThumbUrl4 = "";
    private ImageView screenshotView1;
    private ImageView screenshotView2;
    private ImageView screenshotView3;
    private ImageView screenshotView4;
    private ImageView screenshotView5;
    private ImageView videoView1;
    private ImageView videoView2;
    private ImageView videoView3;
    private ImageView videoView4;
    private String videoLink1 = "";
    private String videoLink2 = "";
    private String videoLink3 = "";
    private String videoLink4 = "";
    private CheckBox notifyCheckBox;
    private Button downloadButton;
    private TextView screenshotsTitle;
    private TextView videosTitle;
    private String screenshotsText = "";
    private String videosText = "";
    private LinearLayout nativeAdLayout;

    private boolean hasNetworkConnection() {
        //check if device has an active network connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //calculate the device width in density independent pixels
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        //set device width in density independent pixels, minus the margins
        int widthDensityIndependent = Math.round(metrics.widthPixels / metrics.density) - 40;

        //make sure that width is between 280 and 1200 (minimum and maximum width sizes for the ad)
        if (widthDensityIndependent < 280) widthDensityIndependent = 280;
        else if (widthDensityIndependent > 1200) widthDensityIndependent = 1200;

        //initialize banner ad
        bannerAd = new NativeExpressAdView(this);
        //set banner ad size
        bannerAd.setAdSize(new AdSize(widthDensityIndependent, 280));
        //set banner ad unit id
        bannerAd.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
        //create ad request
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        //get linear layout for adding the native ad
        nativeAdLayout = findViewById(R.id.linearLayoutNative);
        //add ad view to layout
        nativeAdLayout.addView(bannerAd);
        //get id for ad view
        adView = findViewById(R.id.adView);
        //load ad
        bannerAd.loadAd(adRequestBuilder.build());
        //set banner ad listener
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //if native ad linear layout is hidden unhide it
                if (findViewById(R.id.linearLayoutNativeContainer).getVisibility() == View.GONE) {
                    findViewById(R.id.linearLayoutNativeContainer).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //if ad failed to load
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        //if the adView is not visible, make it visible
                        if (adView.getVisibility() == View.GONE) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        //initialize interstitial ad
        interstitialAd = new InterstitialAd(getApplicationContext());
        //set interstitial ad unit id
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        //request interstitial ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        screenshotView1 = findViewById(R.id.imageViewS1);
        screenshotView2 = findViewById(R.id.imageViewS2);
        screenshotView3 = findViewById(R.id.imageViewS3);
        screenshotView4 = findViewById(R.id.imageViewS4);
        screenshotView5 = findViewById(R.id.imageViewS5);
        videoView1 = findViewById(R.id.imageViewV1);
        videoView2 = findViewById(R.id.imageViewV2);
        videoView3 = findViewById(R.id.imageViewV3);
        videoView4 = findViewById(R.id.imageViewV4);

        if (hasNetworkConnection()) {
            //start getting info from the server
            new ContentLoadTask().execute();
        }

        //get views from xml
        notifyCheckBox = findViewById(R.id.checkBoxNotify);
        downloadButton = findViewById(R.id.buttonDownload);
        TextView downloadTextView = findViewById(R.id.textViewDownload);
        TextView descriptionTitleTextView = findViewById(R.id.textViewDescriptionTitle);
        TextView descriptionTextView = findViewById(R.id.textViewDescription);
        screenshotsTitle = findViewById(R.id.textViewScreenshots);
        videosTitle = findViewById(R.id.textViewVideos);
        TextView topTextView = findViewById(R.id.textViewTop);

        //create typefaces for the texts
        Typeface boldTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface regularTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        //set the text typefaces to the text views
        descriptionTitleTextView.setTypeface(boldTypeFace);
        screenshotsTitle.setTypeface(boldTypeFace);
        videosTitle.setTypeface(boldTypeFace);
        notifyCheckBox.setTypeface(regularTypeFace);
        downloadButton.setTypeface(regularTypeFace);
        downloadTextView.setTypeface(regularTypeFace);
        descriptionTextView.setTypeface(regularTypeFace);
        topTextView.setTypeface(regularTypeFace);

        //get the shared preferences where the notify setting is stored
        SharedPreferences sharedPreferences = getSharedPreferences("Preferences", MODE_PRIVATE);
        //get "n" from the stored info
        String notified = sharedPreferences.getString("n", "0");
        //if the user has allowed notifications
        if (notified.equalsIgnoreCase("1")) {
            notifyCheckBox.setChecked(true); //the check box is checked
        }

        //set listener for the check box
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //get shared preferences
                SharedPreferences sharedPreferences = getSharedPreferences("Preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (notifyCheckBox.isChecked()) { //the user has checked the notify check box
                    //save that the user is allowing notifications
                    editor.putString("n", "1");
                    //if interstitial ad is loaded
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        //initialize interstitial ad
                        interstitialAd = new InterstitialAd(getApplicationContext());
                        //set interstitial ad unit id
                        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        //load interstitial ad
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                //if interstitial ad is loaded show it
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    }

                } else { //user unchecked the check box
                    //save that the user is not allowing notifications
                    editor.putString("n", "0");
                }
                editor.apply();
            }
        });

        //set listener for the download button
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //open the package "com.nintendo.zara" in Google Play
                Uri uri = Uri.parse("market://details?id=" + "com.nintendo.zara");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                //if interstitial ad is loaded show it
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    //initialize interstitial ad
                    interstitialAd = new InterstitialAd(getApplicationContext());
                    //set interstitial ad unit id
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    //load interstitial ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            //if interstitial ad is loaded show it
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            }
        });

        //set listener for the first video view
        videoView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.youtube.com/" + videoLink1);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                //if interstitial ad is loaded show it
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    //initialize interstitial ad
                    interstitialAd = new InterstitialAd(getApplicationContext());
                    //set interstitial ad unit id
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    //load interstitial ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            //if interstitial ad is loaded show it
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            }
        });

        //set listener for the second video view
        videoView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.youtube.com/" + videoLink2);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                //if interstitial ad is loaded show it
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    //initialize interstitial ad
                    interstitialAd = new InterstitialAd(getApplicationContext());
                    //set interstitial ad unit id
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    //load interstitial ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            //if interstitial ad is loaded show it
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            }
        });

        //set listener for the third video view
        videoView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.youtube.com/" + videoLink3);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                //if interstitial ad is loaded show it
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    //initialize interstitial ad
                    interstitialAd = new InterstitialAd(getApplicationContext());
                    //set interstitial ad unit id
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    //load interstitial ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            //if interstitial ad is loaded show it
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            }
        });

        //set listener for the fourth video view
        videoView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.youtube.com/" + videoLink4);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                //if interstitial ad is loaded show it
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    //initialize interstitial ad
                    interstitialAd = new InterstitialAd(getApplicationContext());
                    //set interstitial ad unit id
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    //load interstitial ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            //if interstitial ad is loaded show it
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            }
        });

        String downloadInstructions = "This button takes you to a page in Google Play where Super Mario Run will be available if they use same package name as in the App Store.";
        downloadTextView.setText(downloadInstructions);
        String description = "A new kind of Mario game that you can play with one hand.\n" +
                "In this game, Mario constantly moves forward through the courses while you use a variety of jumps to navigate. Mario will behave differently depending on the timing of your taps, so it's up to you to show off particularly smooth moves, gather coins, and reach the goal.\n\n" +
                "\u25A0World Tour\n" +
                "Run and jump with style to rescue Princess Peach from Bowser\u2019s clutches!\n\n" +
                "Travel through plains, caverns, haunted houses, airships, castles, and more...\n\n" +
                "Clear 6 worlds filled with 24 brand-new courses designed for one-handed play!\n\n" +
                "\u25A0Toad Rally\n" +
                "Show off Mario\u2019s stylish moves, compete against your friends and challenge people from all over the world.\n\n" +
                "A challenge mode where the competition differs each time you play.\n\n" +
                "Compete against the stylish moves of other players for the highest score as you gather coins and get cheered on by a crowd of Toads. If you\u2019re impressive enough, the Toads may even come live in your kingdom.\n\n" +
                "You can also perform stylish moves to fill up your gauge and launch into Coin Rush!\n\n" +
                "*In order to play Toad Rally, you will need Rally Tickets that you can acquire in a variety of ways, such as clearing worlds or through bonus games in your kingdom.\n\n" +
                "\u25A0Kingdom Builder\n" +
                "Gather coins and Toads to build your very own kingdom.\n\n" +
                "Create your unique kingdom with buildings and decorations that you acquire with the help of Toads gathered in Toad Rally.";
        descriptionTextView.setText(description);

    }

    class ContentLoadTask extends AsyncTask {

        @Override
        protected String doInBackground(Object[] params) {

            //add secret parameter to the request
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("SECRET_PARAM_PLACEHOLDER", ""));
            //get JSONObject from the server for info
            JSONObject jsonObject = apiClient.makeHttpRequest("http://app-server.example/download_super_mario_run/a_get_info.php", "POST", nameValuePairs);
            //if the JSONObject is not empty
            if (jsonObject != null) {
                //get required info from the JSONObject
                try {
                    //get result of the request
                    result = jsonObject.getInt("result");
                    //if the result is at least 1 get data from json
                    if (result >= 1) {
                        showBottomAd = jsonObject.getInt("bb");
                        showNativeAd = jsonObject.getInt("n");
                        screenshotUrl1 = jsonObject.getString("s1");
                        screenshotUrl2 = jsonObject.getString("s2");
                        screenshotUrl3 = jsonObject.getString("s3");
                        screenshotUrl4 = jsonObject.getString("s4");
                        screenshotUrl5 = jsonObject.getString("s5");
                        videoThumbUrl1 = jsonObject.getString("sv1");
                        videoThumbUrl2 = jsonObject.getString("sv2");
                        videoThumbUrl3 = jsonObject.getString("sv3");
                        videoThumbUrl4 = jsonObject.getString("sv4");
                        videoLink1 = jsonObject.getString("v1");
                        videoLink2 = jsonObject.getString("v2");
                        videoLink3 = jsonObject.getString("v3");
                        videoLink4 = jsonObject.getString("v4");
                        screenshotsText = jsonObject.getString("s");
                        videosText = jsonObject.getString("v");
                    }
                } catch (JSONException e) {

                }
            }
            //nothing to return
            return null;
        }

        @Override
        protected void onPostExecute(Object content) {
            showInfo((String) content);
        }

        protected void showInfo(String urlText) {
            runOnUiThread(new Runnable() {
                public void run() {
                    //if there is info retrieved from the server
                    if (result == 1) {
                        if (showBottomAd == 1 && adView.getVisibility() == View.GONE) {

                            adViewBottom = findViewById(R.id.adViewB);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            adViewBottom.loadAd(adRequest);
                            adViewBottom.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    //if the adViewBottom is not visible, make it visible
                                    if (adViewBottom.getVisibility() == View.GONE) {
                                        adViewBottom.setVisibility(View.VISIBLE);
                                    }
                                }
                            });


                        }
                        if (showNativeAd == 0 && findViewById(R.id.linearLayoutNativeContainer).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.linearLayoutNativeContainer).setVisibility(View.GONE);
                        }
                        if (!screenshotUrl1.equalsIgnoreCase("") || !screenshotUrl2.equalsIgnoreCase("") || !screenshotUrl3.equalsIgnoreCase("") ||
                                !screenshotUrl4.equalsIgnoreCase("") || !screenshotUrl5.equalsIgnoreCase("")) {
                            //if the text retrieved for the title is not empty use it instead of the default one
                            if (!screenshotsText.equalsIgnoreCase(""))
                                screenshotsTitle.setText(screenshotsText);
                            //if the title for the screenshots is hidden, unhide it
                            if (screenshotsTitle.getVisibility() == View.GONE)
                                screenshotsTitle.setVisibility(View.VISIBLE);
                        }
                        //if the url for the screenshot is not empty
                        if (!screenshotUrl1.equalsIgnoreCase("")) {
                            //if the image view for the screenshot is hidden, unhide it
                            if (screenshotView1.getVisibility() == View.GONE)
                                screenshotView1.setVisibility(View.VISIBLE);
                            //load the screenshot in the view
                            Picasso.with(MainActivity.this.getApplicationContext()).load(screenshotUrl1).into(screenshotView1);
                        }
                        //if the url for the screenshot is not empty
                        if (!screenshotUrl2.equalsIgnoreCase("")) {
                            //if the image view for the screenshot is hidden, unhide it
                            if (screenshotView2.getVisibility() == View.GONE)
                                screenshotView2.setVisibility(View.VISIBLE);
                            Picasso.with(MainActivity.this.getApplicationContext()).load(screenshotUrl2).into(screenshotView2);
                        }
                        //if the url for the screenshot is not empty
                        if (!screenshotUrl3.equalsIgnoreCase("")) {
                            //if the image view for the screenshot is hidden, unhide it
                            if (screenshotView3.getVisibility() == View.GONE)
                                screenshotView3.setVisibility(View.VISIBLE);
                            Picasso.with(MainActivity.this.getApplicationContext()).load(screenshotUrl3).into(screenshotView3);
                        }
                        //if the url for the screenshot is not empty
                        if (!screenshotUrl4.equalsIgnoreCase("")) {
                            //if the image view for the screenshot is hidden, unhide it
                            if (screenshotView4.getVisibility() == View.GONE)
                                screenshotView4.setVisibility(View.VISIBLE);
                            Picasso.with(MainActivity.this.getApplicationContext()).load(screenshotUrl4).into(screenshotView4);
                        }
                        //if the url for the screenshot is not empty
                        if (!screenshotUrl5.equalsIgnoreCase("")) {
                            //if the image view for the screenshot is hidden, unhide it
                            if (screenshotView5.getVisibility() == View.GONE)
                                screenshotView5.setVisibility(View.VISIBLE);
                            Picasso.with(MainActivity.this.getApplicationContext()).load(screenshotUrl5).into(screenshotView5);
                        }
                        if (!videoThumbUrl1.equalsIgnoreCase("") || !videoThumbUrl2.equalsIgnoreCase("") || !videoThumbUrl3.equalsIgnoreCase("") ||
                                !videoThumbUrl4.equalsIgnoreCase("")) {
                            //if the text retrieved for the title is not empty use it instead of the default one
                            if (!videosText.equalsIgnoreCase(""))
                                videosTitle.setText(videosText);
                            //if the title for the video thumbnails is hidden, unhide it
                            if (videosTitle.getVisibility() == View.GONE)
                                videosTitle.setVisibility(View.VISIBLE);
                        }
                        //if the url for the video is not empty
                        if (!videoThumbUrl1.equalsIgnoreCase("")) {
                            //if the image view for the video is hidden, unhide it
                            if (videoView1.getVisibility() == View.GONE)
                                videoView1.setVisibility(View.VISIBLE);
                            //load the video thumbnail in the view
                            Picasso.with(MainActivity.this.getApplicationContext()).load(videoThumbUrl1).into(videoView1);
                        }
                        //if the url for the video is not empty
                        if (!videoThumbUrl2.equalsIgnoreCase("")) {
                            //if the image view for the video is hidden, unhide it
                            if (videoView2.getVisibility() == View.GONE)
                                videoView2.setVisibility(View.VISIBLE);
                            //load the video thumbnail in the view
                            Picasso.with(MainActivity.this.getApplicationContext()).load(videoThumbUrl2).into(videoView2);
                        }
                        //if the url for the video is not empty
                        if (!videoThumbUrl3.equalsIgnoreCase("")) {
                            //if the image view for the video is hidden, unhide it
                            if (videoView3.getVisibility() == View.GONE)
                                videoView3.setVisibility(View.VISIBLE);
                            //load the video thumbnail in the view
                            Picasso.with(MainActivity.this.getApplicationContext()).load(videoThumbUrl3).into(videoView3);
                        }
                        //if the url for the video is not empty
                        if (!videoThumbUrl4.equalsIgnoreCase("")) {
                            //if the image view for the video is hidden, unhide it
                            if (videoView4.getVisibility() == View.GONE)
                                videoView4.setVisibility(View.VISIBLE);
                            //load the video thumbnail in the view
                            Picasso.with(MainActivity.this.getApplicationContext()).load(videoThumbUrl4).into(videoView4);
                        }
                    }
                }
            });
        }

    }

}
