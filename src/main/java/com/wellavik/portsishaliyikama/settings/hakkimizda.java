/*
 * Shows an About screen with the Android and app versions, a copyable login code, the SMS credit
 * balance, buyable SMS credit packs and contact entries. onCreate builds a Play Billing client
 * with this activity as its purchase listener, then calls sayfaGetir(false), which fetches the
 * balance over Retrofit and builds the page in the response callback. Tapping a pack calls
 * buyProduct, which connects billing, looks up the product and opens the purchase flow.
 * onPurchasesUpdated then consumes each purchase, shows a loading page, reports the purchase to
 * the server once the consume succeeds, and rebuilds the page when the server answers "success".
 * The page is rebuilt from scratch each time, and restInterface is re-created for every request.
 */
package com.wellavik.portsishaliyikama.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.sohbet_giris;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class hakkimizda extends AppCompatActivity implements PurchasesUpdatedListener {
    public String TAG = "Hakkımızda";
    RestInterface restInterface;
    /**
     * Balance text as returned by the server; it is set only in the balance response callback.
     */
    String bakiye;
    /**
     * One client per activity. This activity is its purchase listener, so results of
     * launchBillingFlow arrive in onPurchasesUpdated.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get play store library (used for google_play events)
        mBillingClient = BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();

        // No content view is set until the balance request answers; if the request fails, only a
        // toast appears.
        sayfaGetir(false);
    }

    /**
     * With true, it synchronously shows a placeholder page with a waiting message. With false, it
     * requests the balance and builds the full page asynchronously in the callback.
     */
    private void sayfaGetir(boolean yukleniyor) {
        //Yükleniyor değerine göre ekranı açar
        if(yukleniyor){

            View aboutPage = new AboutPage(this)
                    .isRTL(false)
                    .setImage(R.drawable.hakkimizda)
                    .setDescription("Bakiyeniz Yükleniyor. Lütfen Bekleyin.")
                    .create();

            setContentView(aboutPage);
        }else{
            restInterface = ServiceGenerator.createService(RestInterface.class);
            //Sunucudan sms bakiyesini getiriyoruz.
            Call<DonenPojo> smsBakiyeGetir = restInterface.smsBakiyeGetir(PrefManager.getHash().replace("|","cizik"));

            smsBakiyeGetir.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                    // Bakiye miktarını set ediyoruz
                    Log.d("Sms Bakiye","Status Code = " + response.code());
                    bakiye = response.body().getDonen();

                    //Sms bakiye tanımları
                    Element smsBakiye = new Element();
                    // The balance is shown exactly as the server returned it, with no parsing or
                    // formatting.
                    smsBakiye.setTitle("Sms Krediniz : " + bakiye);


                    // 1000 sms
                    Element sms1k = new Element();
                    sms1k.setTitle("1.000 Sms Kredisi Satın Al");
                    // Each pack passes its own product id to buyProduct. If the id is not known to
                    // the billing service, the details query returns no items and no purchase
                    // screen opens.
                    sms1k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct("sms_1k");
                        }
                    });

                    // 5000 sms
                    Element sms5k = new Element();
                    sms5k.setTitle("5.000 Sms Kredisi Satın Al");
                    sms5k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct("sms_5k");
                        }
                    });

                    // 10.000 sms
                    Element sms10k = new Element();
                    sms10k.setTitle("10.000 Sms Kredisi Satın Al");
                    sms10k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct("sms_10k");
                        }
                    });

                    // 20.000 sms
                    Element sms20k = new Element();
                    sms20k.setTitle("20.000 Sms Kredisi Satın Al");
                    sms20k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct("sms_20k");
                        }
                    });

                    // 50.000 sms
                    Element sms50k = new Element();
                    sms50k.setTitle("50.000 Sms Kredisi Satın Al");
                    sms50k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct("sms_50k");
                        }
                    });



                    // Canlı destek kısmını ayarlıyoruz
                    Element canliDestek = new Element();
                    canliDestek.setTitle("Canlı Destek");
                    canliDestek.setIconDrawable(R.drawable.tab_destek);
                    canliDestek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent chatIntent = new Intent(NegroPos.getInstance(), sohbet_giris.class);
                            startActivity(chatIntent);
                        }
                    });

                    // Giriş kodu kısmını ayarlıyoruz
                    Element girisKodu = new Element();
                    // The code is read from PrefManager when the page is built; the click handler
                    // reads it again when copying.
                    girisKodu.setTitle("Giriş Kodu : " + PrefManager.getCode());

                    // Giriş Kodunuzu panoya kopyalar
                    girisKodu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //copy login code to clipboard
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", PrefManager.getCode());
                            // Copies and shows the toast only when both the clipboard service and
                            // the clip exist.
                            if (clipboard != null && clip != null) {
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext(), "Giriş kodu panoya kopyalandı:  " + PrefManager.getCode(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // Hakkımızda sayfasını oluşturuyoruz
                    View aboutPage = new AboutPage(hakkimizda.this)
                            .isRTL(false)
                            .setImage(R.drawable.hakkimizda)
                            .setDescription(" ")
                            .addItem(new Element().setTitle("Android Sürümü : " + androidVersiyon()))
                            .addItem(new Element().setTitle("Uygulama Sürümü : " + PrefManager.uygulamaVersiyon()))
                            .addItem(girisKodu)
                            .addItem(smsBakiye)
                            .addGroup("Sms Kredi Paketleri")
                            .addItem(sms1k)
                            .addItem(sms5k)
                            .addItem(sms10k)
                            .addItem(sms20k)
                            .addItem(sms50k)
                            .addGroup("Bizimle İletişime Geçin")
                            .addItem(canliDestek)
                            .addWebsite("http://www.vendor.example/")
                            .addPlayStore("com.wellavik.portsishaliyikama")
                            .addFacebook("vendorpage")
                            .addInstagram("vendorsoftware")
                            .addItem(getCopyRightsElement())
                            .create();


                    setContentView(aboutPage);

                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    // On failure only a toast is shown, so the window keeps whatever it showed
                    // before, such as the loading placeholder.
                    Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        }



    Element getCopyRightsElement() {
        Element copyRightsElement = new Element();
        // The copy_right string resource is used as a format pattern with the current year as its
        // single argument.
        final String copyrights = String.format(getString(R.string.copy_right), Calendar.getInstance().get(Calendar.YEAR));
        copyRightsElement.setTitle(copyrights);
        copyRightsElement.setIconDrawable(R.drawable.about_icon_copy_right);
        copyRightsElement.setIconNightTint(android.R.color.white);
        copyRightsElement.setGravity(Gravity.CENTER);
        copyRightsElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(hakkimizda.this, copyrights, Toast.LENGTH_SHORT).show();
            }
        });
        return copyRightsElement;
    }
    /**
     * Returns an empty spannable instead of null when given null, so callers can always set the
     * result as text.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            // return an empty spannable if the html is null
            return new SpannableString("");
        } else {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    // Android sürümünü çekiyoruz.
    public String androidVersiyon() {
        return Build.VERSION.RELEASE;
    }



    /**
     * Called by the billing client when a purchase flow ends. It acts only when the response code
     * is OK and a purchase list is present.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {

                String orderID = purchase.getOrderId();
                final String purchaseToken  = purchase.getPurchaseToken();
                ArrayList<String> productIDName = purchase.getSkus();
                final int productQuantity = purchase.getQuantity();
                // Only the first product id of each purchase is reported to the server.
                final String productId = productIDName.get(0).toString();

                // Consuming the purchase lets the same in-app product be bought again, which is
                // what allows a credit pack to be purchased more than once.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String consumedToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Satın alınan ürünü tükettikten sonra ,ürün satış tamamlandı işlemi tamamlanıyor ve uygulamaya hesaba eklenmesi için veriler işleniyor.
                            restInterface = ServiceGenerator.createService(RestInterface.class);
                            // Sends the encoded hash, product id, purchase token, order id,
                            // quantity as text and the login code, so the server can credit the
                            // account.
                            Call<DonenPojo> buyProductCall = restInterface.buyProduct(PrefManager.getHash().replace("|","cizik"),productId,purchaseToken,orderID,String.valueOf(productQuantity),PrefManager.getCode());
                            String buyProduct = buyProductCall.request().url().toString();

                            buyProductCall.enqueue(new Callback<DonenPojo>() {
                                @Override
                                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                                    if(response.body() != null ){
                                        // Only the exact reply "success" reloads the page with the
                                        // new balance. Any other reply leaves the loading
                                        // placeholder and shows an error toast.
                                        if(response.body().getDonen().equals("success")){
                                            sayfaGetir(false);
                                        }else{
                                            Toast.makeText(hakkimizda.this, "Satın alma esnasında bir hata oluştu. Lütfen canlı destek kısmından bize ulaşın.", Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(hakkimizda.this, "Satın alma esnasında bir hata oluştu. Lütfen canlı destek kısmından bize ulaşın.", Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                public void onFailure(Call<DonenPojo> call, Throwable t) {
                                    Toast.makeText(hakkimizda.this, "Satın alma esnasında bir hata oluştu. Lütfen canlı destek kısmından bize ulaşın.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Toast.makeText(hakkimizda.this, "Satın alma esnasında bir hata oluştu. Lütfen canlı destek kısmından bize ulaşın.", Toast.LENGTH_LONG).show();
                            // The consume failed, so the user is told and the full page is rebuilt
                            // with the current balance.
                            sayfaGetir(false);
                        }
                    }
                };

                // consumeAsync returns right away, and its result arrives later in the listener
                // above.
                mBillingClient.consumeAsync(consumeParams, listener);

                // Runs before the consume result arrives, so the loading placeholder shows until
                // the server report reloads the page.
                sayfaGetir(true);

            }


        }
        else {
            // Non-OK results, such as the user cancelling, only read the code and leave the page
            // unchanged.
            int rCode = billingResult.getResponseCode();
        }
    }

    // Play bağlantısını kurar, ürün detaylarını sorgular ve satın alma akışını başlatır.

    private void buyProduct(final String productID) {

        // A new connection is started on every tap, and the product lookup runs only after setup
        // reports OK.
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An empty id skips the lookup, so nothing happens for it.
                    if (!productID.equals("")) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(productID);
                        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                        // INAPP marks these as one-time products, which onPurchasesUpdated
                        // consumes after purchase.
                        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                Log.e(TAG, "querySkuDetailsAsync " + billingResult.getResponseCode());
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sapulanSKU = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                        // Opens the purchase screen for each returned detail; with
                                        // a single requested id this is at most one. The outcome
                                        // arrives in onPurchasesUpdated.
                                        mBillingClient.launchBillingFlow(hakkimizda.this, purchaseParams);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        };

        mBillingClient.startConnection(billingClientStateListener);

    }
}
