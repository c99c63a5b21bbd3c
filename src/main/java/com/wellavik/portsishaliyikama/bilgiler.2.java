/*
 * An Android tab activity that acts on one customer and one order receipt. It offers two ways to
 * phone the customer through a bottom-sheet dialog, saves or deletes the customer's location, and
 * moves the current receipt between the ready list, the delivery list and removal through Retrofit
 * calls. Nearly every input comes from static fields on degiskenler (hash, musteriID, makbuz,
 * secilenArac, multi), so those must be set before any method here runs. Every server call is
 * asynchronous through enqueue, and follow-up work only happens inside the success callback:
 * composing a WhatsApp or SMS message, opening siparisAl, or returning to anaActivity.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.helper.functions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bilgiler extends TabActivity implements OnLocationUpdatedListener {
  /**
   * Message text built from SMS template 3 in teslimeHazirla. It is reset to empty before each
   * build and filled in the nested template callback.
   */
  String mesaj;
  SharedPreferences preferences;
  /**
   * Holds the most recently built call-choice dialog. Each AramaSor or AramaSor2 call replaces it,
   * and the button listeners dismiss whichever dialog is current.
   */
  Dialog slideDialog;
  private RestInterface restInterface;
  /**
   * Starts empty and is replaced wholesale by the template array returned in teslimeHazirla.
   */
  private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
  /**
   * Customer whose firm name drives the switchboard prefix lookup and whose phone numbers pick the
   * message recipient. It must be non-null before either of those paths runs.
   */
  private MusteriBilgileriPojo object = null;

  /**
   * Same bottom sheet as AramaSor, with two differences. The switchboard button launches the
   * dialer app by package name, passing contactNumber and dialAction extras instead of a netsipp:
   * URI. The Normal button calls makePhoneCall directly, without checking the CALL_PHONE
   * permission first.
   */
  public void AramaSor2(final String phone) {




    // A transparent window background leaves only the popup_logout layout's own drawing visible.
    // Its title and subtitle views are then reused for the call-choice texts.
    slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    slideDialog.getWindow().setBackgroundDrawable(d);
    slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    slideDialog.setContentView(R.layout.popup_logout);
    TextView txtVw = slideDialog.findViewById(R.id.txtTitle);
    // This local TextView named mesaj shadows the message field, which is left untouched here.
    TextView mesaj = slideDialog.findViewById(R.id.txtSubtitle);

    txtVw.setText("Arama işlemi için uygulama seçiniz");
    mesaj.setText("Telefonunuzda NetSipp uygulaması yüklü, aramayı nasıl yapmak istersiniz?");

    //set the height of dialog which you want to show
    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    // The animation is set on the window attributes before copyFrom, so the copied layout params
    // keep it when they are applied back.
    slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    wmlp.copyFrom(slideDialog.getWindow().getAttributes());
    // The height is 48% of the screen height, truncated to int; for example, a 2000 px screen
    // gives 960 px. With full width and bottom gravity, the dialog sits like a bottom sheet.
    double a = getResources().getDisplayMetrics().heightPixels;
    double b = a * 0.48;
    int h = (int) b;
    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wmlp.height = h;
    wmlp.gravity = Gravity.BOTTOM;
    slideDialog.getWindow().setAttributes(wmlp);
    slideDialog.setCancelable(true);//set cancelable or not
    slideDialog.setCanceledOnTouchOutside(true);//set cancelable after touched outside

    Button btnIptal = slideDialog.findViewById(R.id.btnHayir);
    btnIptal.setText("Santralle");
    btnIptal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        // When multi is not "0", the prefix is chosen by position. The customer's firm is found in
        // firmalarArrayim, and the same index in santralOnEkArrayim gives the prefix, so the two
        // arrays must stay parallel.
        if (!degiskenler.multi.equals("0")) {
          List<String> listim = Arrays.asList(degiskenler.firmalarArrayim);
          int indexim = listim.indexOf(object.getFirma());
          String onEk = degiskenler.santralOnEkArrayim[indexim];
          Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.netsippplus.android");
          launchIntent.putExtra("contactNumber", onEk + phone);
          launchIntent.putExtra("dialAction", "voiceCall");
          startActivity(launchIntent);
        } else {

          // With a single firm, the phone number goes into the netsipp: URI unchanged, with no
          // prefix.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + phone + "?dialAction=voiceCall"));
          startActivity(intent);

        }
      }
    });
    slideDialog.show();
    Button btnDevam = slideDialog.findViewById(R.id.btnEvet);
    btnDevam.setText("Normal");
    btnDevam.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();

        makePhoneCall(phone);

      }
    });
    slideDialog.show();


  }

  /**
   * Builds and shows the call-choice bottom sheet for the given number. Santralle dials through
   * the netsipp: URI scheme, and Normal places an ordinary phone call once CALL_PHONE is granted.
   */
  public void AramaSor(final String phone) {

    slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    slideDialog.getWindow().setBackgroundDrawable(d);
    slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    slideDialog.setContentView(R.layout.popup_logout);
    TextView txtVw = slideDialog.findViewById(R.id.txtTitle);
    TextView mesaj = slideDialog.findViewById(R.id.txtSubtitle);

    txtVw.setText("Arama işlemi için uygulama seçiniz");
    mesaj.setText("Telefonunuzda NetSipp uygulaması yüklü, aramayı nasıl yapmak istersiniz?");

    //set the height of dialog which you want to show
    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    wmlp.copyFrom(slideDialog.getWindow().getAttributes());
    double a = getResources().getDisplayMetrics().heightPixels;
    double b = a * 0.48;
    int h = (int) b;
    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wmlp.height = h;
    wmlp.gravity = Gravity.BOTTOM;
    slideDialog.getWindow().setAttributes(wmlp);
    slideDialog.setCancelable(true);//set cancelable or not
    slideDialog.setCanceledOnTouchOutside(true);//set cancelable after touched outside

    Button btnIptal = slideDialog.findViewById(R.id.btnHayir);
    btnIptal.setText("Santralle");
    btnIptal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        if (!degiskenler.multi.equals("0")) {
          List<String> listim = Arrays.asList(degiskenler.firmalarArrayim);
          int indexim = listim.indexOf(object.getFirma());
          String onEk = degiskenler.santralOnEkArrayim[indexim];

          // The prefix is placed directly before the number inside the URI. For example, prefix
          // "9" and phone "5551234567" give netsipp:95551234567?dialAction=voiceCall.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + onEk + phone + "?dialAction=voiceCall"));
          startActivity(intent);
        } else {

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + phone + "?dialAction=voiceCall"));
          startActivity(intent);

        }
      }
    });
    slideDialog.show();
    Button btnDevam = slideDialog.findViewById(R.id.btnEvet);
    btnDevam.setText("Normal");
    btnDevam.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        // When CALL_PHONE is not yet granted, this tap only requests it with request code 1 and
        // places no call.
        if (ContextCompat.checkSelfPermission(bilgiler.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(bilgiler.this,
                  new String[]{Manifest.permission.CALL_PHONE},
                  1);

        } else {
          makePhoneCall(phone);
        }

      }
    });
    slideDialog.show();


  }

  /**
   * Sends degiskenler.konum as a "latitude,longitude" string; for example, 41.0 and 29.0 become
   * "41.0,29.0". konum and musteriID must be non-null. onResponse shows the success toast without
   * reading the body or the status code.
   */
  private void setKonum() {
    String zKonum = degiskenler.konum.getLatitude() + "," + degiskenler.konum.getLongitude();
    restInterface.setKonum(degiskenler.hash, degiskenler.musteriID.toString(), zKonum).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(bilgiler.this, "Müşteri Konumu Başarıyla Kaydedildi.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Asks the server to clear the stored location for degiskenler.musteriID, reporting the result
   * only through toasts.
   */
  private void deleteKonum() {
    restInterface.deleteKonum(degiskenler.hash, degiskenler.musteriID.toString()).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(bilgiler.this, "Müşteri Konumu Başarıyla Silindi.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Sends the receipt to the selected vehicle's delivery list. As in every order call here, but
   * not in the location calls, "|" in the hash is sent as "cizik". On success it picks a phone
   * number, totals the order, and, when both WhatsApp flags are on, builds and sends template 3.
   */
  private void teslimeHazirla() {
    restInterface.teslimeHazirla(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Teslim Listenize Gönderildi.", Toast.LENGTH_SHORT).show();

        replaced = "";
        // The first of gsm, telefon1 and telefon2 longer than 9 characters is used, with spaces
        // removed and the first character dropped. For example, "0532 123 45 67" becomes
        // "5321234567". If none qualifies, replaced is null and no message is sent.
        if (object.getGsm() != null && object.getGsm().length() > 9) {
          replaced = object.getGsm().trim().replace(" ", "").substring(1);
        } else if (object.getTelefon1() != null && object.getTelefon1().length() > 9) {
          replaced = object.getTelefon1().trim().replace(" ", "").substring(1);
        } else if (object.getTelefon2() != null && object.getTelefon2().length() > 9) {
          replaced = object.getTelefon2().trim().replace(" ", "").substring(1);
        } else {
          replaced = null;
        }
        mesaj = "";
        double gecnl = 0;
        // Adds getToplam over all detail lines, then subtracts the first line's discount once,
        // after stripping ",0000". For example, totals 100 and 50 with discount "20,0000" give
        // 130. This needs at least one detail line and totals that Double.parseDouble accepts.
        for (int a = 0; a < mSiparisDetaylar.size(); a++) {
          gecnl += Double.parseDouble(mSiparisDetaylar.get(a).getToplam());
        }


        kalanim = gecnl - Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000", ""));
        // The template list is fetched only when both flags equal 1. Otherwise the method ends
        // after the success toast.
        if (degiskenler.whatsappAktif == 1 && degiskenler.whatsapphazirlaAktif == 1) {
          restInterface.smsSablonlari(degiskenler.hash).enqueue(new Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {
              sablonlar = Arrays.asList(response.body());
              int size = sablonlar.size();
              for (int i = 0; i < size; i++) {
                // Keeps the content of the template whose ID is "3". If several match, the last
                // one wins; if none matches, mesaj stays "".
                if (sablonlar.get(i).getSablonID().equals("3")) {
                  mesaj = sablonlar.get(i).getIcerik();
                }
              }

              if (replaced == null) {
                Toast.makeText(NegroPos.getInstance(), "Whatsapp Mesajı Gönderilecek Numara Bulunamadı.", Toast.LENGTH_LONG).show();

              } else {
                // Spaces are URL-encoded before the placeholders are filled: a double space
                // becomes one %20, and "yenisatir" becomes a %0A newline. Values inserted
                // afterwards keep their raw spaces. For tutar, 130.0 becomes "130.0" plus "0",
                // giving "130.00".
                mesaj = mesaj.replace("  ", "%20");
                mesaj = mesaj.replace(" ", "%20");
                mesaj = mesaj.replace("yenisatir", "%0A");
                mesaj = mesaj.replace("+adi+", object.getAdi());
                mesaj = mesaj.replace("+teslimTarih+", degiskenler.teslimTarihi);
                mesaj = mesaj.replace("+tutar+", Double.toString(kalanim).toString() + "0");
                mesaj = mesaj.replace("+adet+", String.valueOf(toplamAdet));

                // When the currency resource is "RON", the text goes as an SMS to the number
                // without a country code, with a PendingIntent back to this activity as the sent
                // intent. Otherwise a WhatsApp link is opened with ulkeKodu prepended and a
                // trailing %0A.
                if ("RON".equals(getResources().getString(R.string.parabirimi))) {
                  //Mesajı SMS olarak gönderen kodlar.
                  Intent intent = new Intent(getApplicationContext(), bilgiler.class);
                  PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                  SmsManager sms = SmsManager.getDefault();
                  sms.sendTextMessage(replaced, null, mesaj, pendingIntent, null);
                } else {
                  //Whatsapp aracılığıyla mesaj gönderen kodlar.
                  Intent i = new Intent(Intent.ACTION_VIEW);
                  Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + replaced + "&text=" + mesaj + "%0A");
                  i.setData(uri);
                  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(i);
                }
              }

            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
              Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızının aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
          });
        }

      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Removes the receipt from the vehicle's delivery list, then returns to anaActivity and finishes
   * this screen. Unlike hazirdanCek, it does not inspect the response body.
   */
  private void teslimattanCek() {
    restInterface.teslimattanCek(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Teslimattan Çekildi.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
        finish();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * A response body whose donen is "1" counts as success, after which the app returns to
   * anaActivity. Any other value shows an error toast and stays here, and a network failure is
   * silent.
   */
  private void hazirdanCek() {
    restInterface.hazirdanCek(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        if (response.body().getDonen().equals("1")) {
          Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Hazır Listenizden ve Teslimat Listenizden Kaldırıldı.", Toast.LENGTH_SHORT).show();
          startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
          finish();
        } else {
          Toast.makeText(NegroPos.getInstance(), "Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {

      }
    });
  }

  /**
   * Sends the receipt to the ready list through the hazirAl endpoint and stays on this screen
   * whatever the outcome. A donen of "1" means success, and a network failure is silent.
   */
  private void haziraGonder() {
    restInterface.hazirAl(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        if (response.body().getDonen().equals("1")) {
          Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Hazırlar Listenize Gönderildi.", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(NegroPos.getInstance(), "Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {

      }
    });
  }

  /**
   * Permissions are loaded lazily from the "yetkiler" preference JSON the first time they are
   * needed and cached in the static field. Only getSiparisolustur() decides whether a new order
   * may be started.
   */
  public void btnSiparisOnClick(View v) {
    if (degiskenler.yetkiler == null) {
      Gson gson = new Gson();
      degiskenler.yetkiler = gson.fromJson(preferences.getString("yetkiler", ""), YetkilerPojo.class);
    }
    if (degiskenler.yetkiler.getSiparisolustur()) {
      siparisAl();
    } else {
      functions.showAuthError(bilgiler.this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
    }
  }

  ListView lv;
  List<gecmisSiparisler> kisilerMakbuz;

  /**
   * Reads the cached customer list from the "musteriler" preference and returns null when nothing
   * is stored. The anonymous TypeToken subclass keeps the generic List<Items> type available to
   * Gson at runtime.
   */
  public List<Items> getList() {
    Gson gson = new Gson();
    String json = preferences.getString("musteriler", null);
    if (json != null) {
      Type type = new TypeToken<List<Items>>() {
      }.getType();
      return gson.fromJson(json, type);
    } else {
      return null;
    }
  }

  /**
   * Keeps the list in kisilerMakbuz so other handlers can reach the same rows, then binds a fresh
   * adapter. lv must be non-null before this is called.
   */
  public void setlistAdapter(List<gecmisSiparisler> kisilerM) {

    kisilerMakbuz = kisilerM;
    siparisGecmisAdapter adapter = new siparisGecmisAdapter(this, kisilerM);
    lv.setAdapter(adapter);
  }


  /**
   * Adds one tab whose indicator is tab_layout showing the label resource. tabContentId must be
   * the id of a view inside the TabHost.
   */
  private void setNewTab(Context context, TabHost tabHost, String tag, int labelId, int tabContentId) {
    TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
    tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), labelId));
    tabSpec.setContent(tabContentId);
    tabHost.addTab(tabSpec);
  }

  private View getTabIndicator(Context context, int title) {
    View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
    TextView tv = (TextView) view.findViewById(R.id.textView);
    tv.setText(title);
    return view;
  }

  /**
   * If the main-screen flag is set, the activity just finishes. Otherwise anaActivity is started
   * first, so going back always lands there.
   */
  @Override
  public void onBackPressed() {
    if (degiskenler.MainScreenActive) {
      finish();
    } else {
      startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
      finish();
    }

  }

  /**
   * Asks the server to open a new order for the customer and vehicle. The returned donen is stored
   * as the new receipt number, and siparisAlIslem is marked "new" before the siparisAl screen
   * opens.
   */
  public void siparisAl() {
    Call<DonenPojo> d = restInterface.yeniSiparis(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.musteriID.toString());
    String ur = d.request().url().toString();
    d.enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        degiskenler.siparisAlIslem = "new";
        degiskenler.yeniMakbuz = response.body().getDonen();
        startActivity(new Intent(NegroPos.getInstance(), siparisAl.class));
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {

      }
    });
  }

  /**
   * Detail lines of the current order, read by teslimeHazirla to compute the total. It must hold
   * at least one row when that method succeeds.
   */
  private ArrayList<siparisDetayPojo> mSiparisDetaylar;
  /**
   * Piece count substituted for +adet+ in the message template.
   */
  Integer toplamAdet;
  String replaced;
  /**
   * Amount after discount, computed in teslimeHazirla's first callback and read in the nested
   * template callback as +tutar+.
   */
  double kalanim = 0;


}
