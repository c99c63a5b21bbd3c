/*
 * Shows one order's customer details in a tab screen and runs the actions a user can take on it:
 * changing ready and delivery status, printing receipts and labels, navigating to the customer,
 * opening the basket, taking payment, and deleting the order or the customer. LoadCustomer fetches
 * the record for the shared receipt number in degiskenler.makbuz and fills object, toplamAdet and
 * yazdirAdet. The popups, print paths and delete handlers read those fields later, so they depend
 * on a completed load. Deletions go through Retrofit asynchronously, and the screen moves to
 * anaActivity without waiting for the reply. Printing branches on printer names kept in
 * preferences.
 */
package com.wellavik.portsishaliyikama;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bilgiler extends TabActivity implements OnLocationUpdatedListener {

    /**
     * Stream that etiketYazdir2 writes label commands to, right after it has called findBTEtiket
     * and openBT.
     */
    OutputStream mmOutputStream;

    /**
     * ShowPopup only sets this dialog's content and shows it, so the dialog must already exist
     * before ShowPopup is first called.
     */
    Dialog durumDialog;
    /**
     * NaviSor builds a new dialog here on every call, and the button listeners dismiss whichever
     * dialog is current in this field.
     */
    Dialog slideDialog;
    Button sepet;
    Button teslimEt;
    /**
     * Customer and order record from LoadCustomer. It is null until the first response arrives,
     * and the status, map, label and delete paths read it without a check.
     */
    private MusteriBilgileriPojo object = null;

    Resources res;

    /**
     * Message templates that the order-delete confirm handler scans for template ID "5" when it
     * composes the cancellation notice.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();

    /**
     * Cancellation text taken from the template and rewritten in place with URL-style escapes and
     * placeholder values before it is sent.
     */
    String mesaj;

    /**
     * A single shared intent. NaviSor puts the destination on it as extras, so each call
     * overwrites the lat_to and lon_to of the call before.
     */
    private static final Intent YANDEX = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");

    /**
     * Piece count of the order, parsed from the record. It prefills the label-count field and is
     * printed on every label.
     */
    Integer toplamAdet;

    /**
     * Number of labels to print. LoadCustomer resets it to toplamAdet, and EtiketPopup overwrites
     * it with the number the user types.
     */
    Integer yazdirAdet;

    /**
     * Phone number for the cancellation notice. The notice is composed and sent only while this is
     * non-null.
     */
    String replaced;

    /**
     * The two buttons show titles that depend on the record's flags. A flag of "1" means the order
     * is already in that state, so the button offers to pull it back; otherwise it offers to send
     * it there. The click handlers read the flags again, so the action follows the record as it is
     * at click time. The dialog closes after either choice.
     */
    public void ShowPopup() {
        durumDialog.setContentView(R.layout.durum_popup);
        final TextView txtclose = (TextView) durumDialog.findViewById(R.id.txtclose);
        TextView txtNedir = (TextView) durumDialog.findViewById(R.id.txtNedir);
        txtNedir.setText("?");

        TextView makbuz = (TextView) durumDialog.findViewById(R.id.txtDurumMakbuz);
        // numaralisiparis is a format string with one placeholder, which is filled with the shared
        // receipt number.
        makbuz.setText(String.format(res.getString(R.string.numaralisiparis), degiskenler.makbuz));

        LinearLayout btnHazir = (LinearLayout) durumDialog.findViewById(R.id.btnHazir);
        LinearLayout btnTeslimat = (LinearLayout) durumDialog.findViewById(R.id.btnTeslimat);

        // Only the exact string "1" counts as ready. Any other value gives the send-to-ready title
        // and action.
        if (object.getHazir().equals("1")) {
            TextView titleHazir = (TextView) durumDialog.findViewById(R.id.txtHazirTitle);
            titleHazir.setText(getResources().getString(R.string.hazirdancek));
        } else {
            TextView titleHazir = (TextView) durumDialog.findViewById(R.id.txtHazirTitle);
            titleHazir.setText(getResources().getString(R.string.haziragonder));
        }

        if (object.getTeslimeHazir().equals("1")) {
            TextView titleTeslimatHazir = (TextView) durumDialog.findViewById(R.id.txtTeslimatTitle);
            titleTeslimatHazir.setText(getResources().getString(R.string.teslimattancek));
        } else {
            TextView titleTeslimatHazir = (TextView) durumDialog.findViewById(R.id.txtTeslimatTitle);
            titleTeslimatHazir.setText(getResources().getString(R.string.teslimatagonder));
        }

        btnHazir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.getHazir().equals("1")) {
                    hazirdanCek();
                } else {
                    haziraGonder();
                }
                durumDialog.dismiss();
            }
        });
        btnTeslimat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.getTeslimeHazir().equals("1")) {
                    teslimattanCek();
                } else {
                    teslimeHazirla();
                }
                durumDialog.dismiss();
            }
        });

        // Opens a help video in whatever app handles the link. If no app can, the exception is
        // swallowed and the click does nothing.
        txtNedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://youtu.be/J4VbAPqzivA";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });


        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                durumDialog.dismiss();
            }
        });
        // Color 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        durumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        durumDialog.show();
    }

    /**
     * Asks how many labels to print, prefilled with the order's piece count. It then picks a label
     * routine by the configured label printer name: names containing either of two brand strings,
     * matched case-insensitively, go to etiketYazdir2, and all other names go to
     * etiketYazdirStickerOnClick.
     */
    public void EtiketPopup() {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.yazdir_popup);
        final TextView txtclose = (TextView) d.findViewById(R.id.txtclose);
        // The EditText is kept in the txtAdet field, but the click handler looks it up again from
        // the dialog to read the count.
        txtAdet = (EditText) d.findViewById(R.id.txtAdet);

        // toplamAdet must already be set by LoadCustomer, because toString is called on it
        // directly.
        txtAdet.setText(toplamAdet.toString());

        LinearLayout btnYazdir = (LinearLayout) d.findViewById(R.id.btnYazdir);
        btnYazdir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EditText adet = (EditText) d.findViewById(R.id.txtAdet);
                String adetstring = adet.getText().toString();
                // parseInt throws NumberFormatException for text that is not an integer, such as
                // "3a". Typing "5" sets five labels.
                yazdirAdet = Integer.parseInt(adetstring);
                // etiketYazici must be set before this click. Lower-casing it makes the brand
                // match ignore case, so "ABC" and "abc" route the same way.
                if (etiketYazici.toLowerCase().contains("argox") || etiketYazici.toLowerCase().contains("bilkur")) {
                    etiketYazdir2(view);
                } else {
                    etiketYazdirStickerOnClick(view);
                }

                d.dismiss();
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.show();
    }

    /**
     * Settings store that provides the printer names and the company name and phone printed on
     * labels.
     */
    SharedPreferences preferences;
    /**
     * Receipt printer name. Each print click reloads it from preferences, with "DPP-250" as the
     * default.
     */
    String fisyazici;

    /**
     * Label printer name that EtiketPopup matches to choose a label routine.
     */
    String etiketYazici;

    /**
     * Same routing as the main print button, used when the shared eskiFisBas flag is on. With no
     * saved name the default contains "DPP", so the POS branch is taken.
     */
    public void eskiFisBas() {

        fisyazici = preferences.getString("fisyazici", "DPP-250");//varsayılan yazdıcı isminin kurgulanması


         if (fisyazici.contains("DPP")) {//yazıcı POS ise bunu çalıştır
            if (yazici.yaziciBagli) {//yazıcı bağlı ve aktif ise
                printText();
            } else {//yazıcı aktif değil ise
                waitForConnection();
            }
        } else {//yazıcı POS değil ise bunu çalıştır
            printTextDiger();
        }
    }

    /**
     * Receipt print button. When degiskenler.eskiFisBas is set it hands off to eskiFisBas, which
     * reads the preference again and applies the same three-way choice. Either way, the printer
     * name decides between printText, waitForConnection and printTextDiger.
     */
    public void btnYazdirOnClick(View v) {

        // Read here because the branches below need the current name whenever the flag is off.
        fisyazici = preferences.getString("fisyazici", "DPP-250");//varsayılan yazdıcı isminin kurgulanması


        if (degiskenler.eskiFisBas) {
                eskiFisBas();
        }
        else if (fisyazici.contains("DPP")) {//yazıcı POS ise bunu çalıştır
            if (yazici.yaziciBagli) {//yazıcı bağlı ve aktif ise
                printText();
            } else {//yazıcı aktif değil ise
                waitForConnection();
            }
        } else {//yazıcı POS değil ise bunu çalıştır
            printTextDiger();
        }

    }

    /**
     * Only users with the order-edit permission reach the basket. The shared operation type is set
     * to "ESKİ" before the basket screen starts, so the value is in place when it opens. Everyone
     * else gets an authorization message.
     */
    public void btnSepetOnClick(View v) {
        if (degiskenler.yetkiler.getSiparisduzenle()) {
            degiskenler.islemTuru = "ESKİ";
            Intent i = new Intent(bilgiler.this, sepet.class);
            startActivity(i);
        } else {
            functions.showAuthError(this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }
    }

    /**
     * The delivery button's label serves as the state check. While it reads "prepare for delivery"
     * or "pull from delivery", the status popup opens so the order can be moved first. With any
     * other label, the payment screen opens with its static fields set to type "teslimat" and no
     * debtor customer number. The label therefore has to stay in step with the delivery flag for
     * this check to hold.
     */
    public void btnTahsilatYap(View v) {

        if (!teslimEt.getText().toString().equals(getResources().getString(R.string.teslime_hazirla)) && !teslimEt.getText().toString().equals(getResources().getString(R.string.teslimattancek))) {
            tahsilat.tahsilatTuru = "teslimat";
            tahsilat.borcluMusteriNo = null;
            Intent i = new Intent(NegroPos.getInstance(), tahsilat.class);
            startActivity(i);
        } else {
            ShowPopup();
        }
    }

    /**
     * Shows a bottom sheet where the user picks a navigation app for data, a "lat,lon" string. The
     * Google button opens a google.navigation URI; both branches of tur build the same intent. The
     * Yandex button sends the shared YANDEX intent with the coordinates split at the comma, e.g.
     * "41.01,28.97" gives lat_to "41.01" and lon_to "28.97".
     */
    public void NaviSor(String tur, final String data) {

        slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);//Full Screen Popup
        slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        slideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        slideDialog.setContentView(R.layout.popup_logout);

        TextView txtTitle = (TextView) slideDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle = (TextView) slideDialog.findViewById(R.id.txtSubtitle);
        txtTitle.setText("Yol tarifi için uygulama seçiniz");
        txtSubtitle.setText("Yol tarifi için hangi uygulamasını kullanmak istersiniz?");
        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The animation is set on the live window attributes before they are copied into wmlp, so
        // the copy carries it into setAttributes below.
        slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        wmlp.copyFrom(slideDialog.getWindow().getAttributes());
        // The sheet is 48 percent of the screen height, e.g. a 2000-pixel-high display gives
        // (int)(2000 * 0.48) = 960 pixels.
        final int heightPixels = (int) (getResources().getDisplayMetrics().heightPixels * 0.48);
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;//WIDTH OF POPUP
        wmlp.height = heightPixels;//HEIGTH OF POPUP.
        wmlp.gravity = Gravity.BOTTOM;//GRAVITY OF POPUP
        slideDialog.getWindow().setAttributes(wmlp);
        // Cancelable both by the back key and by a touch outside, so leaving the sheet starts no
        // navigation.
        slideDialog.setCancelable(true);//POPUP IS CANCELLABLE
        slideDialog.setCanceledOnTouchOutside(true);

        Button btnHayir = (Button) slideDialog.findViewById(R.id.btnHayir);
        btnHayir.setText("Google");
        btnHayir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
                if (tur.equals("konum")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + data));
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + data));
                    startActivity(intent);
                }
            }

        });
        slideDialog.show();

        Button btnEvet = (Button) slideDialog.findViewById(R.id.btnEvet);
        btnEvet.setText("Yandex");
        btnEvet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
                Intent intent = new Intent();
                intent = YANDEX;
                //lat/lon to build the route to.
                intent.putExtra("lat_to", data.split(",")[0]);
                intent.putExtra("lon_to", data.split(",")[1]);
                // The navigator starts in a new task, and CLEAR_TOP removes any of its activities
                // above the target if it is already running.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

        });
        slideDialog.show();


    }

    /**
     * Builds a text address of the form "street district/city" and prefers the stored konum
     * coordinates when they look usable. If the package named in YANDEX is installed, the choice
     * goes through NaviSor, and a missing konum is first geocoded into coordinates. Otherwise
     * Google navigation opens directly with konum, or with the text address with spaces and colons
     * turned into '+'.
     */
    public void btnHaritaOnClick(View v) {

        String address = object.getAdres1() + " " + object.getBolge() + "/" + object.getSehir();
        String konum = object.getKonum();

            if (isPackageInstalled("ru.yandex.yandexnavi", NegroPos.getInstance().getPackageManager())) {

                // Three characters is the shortest possible "a,b" pair, so any shorter string is
                // treated as no stored location.
                if (konum != null && konum.length() >= 3) {

                    NaviSor("konum", konum);
                } else {
                    Geocoder coder = new Geocoder(this);
                    List<Address> addresList;
                    try {
                        // The lookup can throw, e.g. an IOException when the geocoding service
                        // cannot be reached. Any exception is printed and no map opens.
                        addresList = coder.getFromLocationName(address, 1);

                        while (addresList.size() == 0) {//STREET NAME GEOCOODER RETURN ARRAYLIST LENGTH IS ZERO
                            addresList = coder.getFromLocationName("<address goes here>", 1);
                        }
                        // Only the first match is used, formatted as "lat,lon" to match the konum
                        // format NaviSor splits.
                        if (addresList.size() > 0) {
                            Address location = addresList.get(0);

                            NaviSor("konum", location.getLatitude() + "," + location.getLongitude());
                        }

                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }

                }


            } else {

                if (konum != null && konum.length() >= 3) {


                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + konum));
                    startActivity(intent);
                } else {

                    // Turning spaces and colons into '+' keeps the free-text address usable as the
                    // query part of the navigation URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address.replace(" ", "+").replace(":", "+")));

                    startActivity(intent);
                }

            }

    }


    /**
     * Confirms and deletes the current order. When both WhatsApp flags are on, templates are
     * requested before the dialog opens, so sablonlar can be filled by the time the user confirms.
     * The confirm handler starts the asynchronous delete, switches to anaActivity and finishes
     * this screen without waiting for the reply, and only then composes and sends the cancellation
     * notice.
     */
    public void siparisSilOnClick(View view) {

        if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappiptalAktif == 1) {
            LoadSmsSablonlari();

        }

        final PrettyDialog dialog = new PrettyDialog(this);
        dialog
                .setTitle("DİKKAT")
                .setMessage("Bu siparişi silmek istediğinize emin misiniz? Bu İşlem Geri Alınamaz.")
                .setIcon(
                        R.drawable.pdlg_icon_info,     // icon resource
                        R.color.pdlg_color_blue,       // icon tint
                        null              // icon OnClick listener
                )
                .addButton(
                        "Evet, Siparişi Sil",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,

                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                siparisSil(degiskenler.makbuz, bilgiler.this);
                                dialog.dismiss();
                                Intent i = new Intent(NegroPos.getInstance(), anaActivity.class);
                                startActivity(i);
                                finish();

                                if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappiptalAktif == 1) {
                                    try {

                                        int uzunluk = sablonlar.size();

                                        // If several templates have ID "5", the last one wins. If
                                        // none does, mesaj keeps whatever value it held before.
                                        for (int i2 = 0; i2 < uzunluk; i2++) {
                                            if (sablonlar.get(i2).getSablonID().equals("5")) {
                                                mesaj = sablonlar.get(i2).getIcerik();
                                            }
                                        }


                                        if (replaced != null) {
                                            // Double spaces are replaced first, so two spaces
                                            // become a single %20. For example, "a  b" becomes
                                            // "a%20b", not "a%20%20b". The literal word
                                            // "yenisatir" then becomes an encoded newline.
                                            mesaj = mesaj.replace("  ", "%20");
                                            mesaj = mesaj.replace(" ", "%20");
                                            mesaj = mesaj.replace("yenisatir", "%0A");
                                            // Placeholders are filled after the escaping, so
                                            // spaces inside the customer name or receipt number
                                            // stay unencoded.
                                            mesaj = mesaj.replace("+adi+", object.getAdi());
                                            mesaj = mesaj.replace("+makbuz+", degiskenler.makbuz);
                                            // The currency string picks the channel. "RON" sends a
                                            // plain SMS to replaced; any other currency opens a
                                            // WhatsApp chat link with the shared country code in
                                            // front of the number.
                                            if (getResources().getString(R.string.parabirimi).equals("RON")) {
                                                Intent intent = new Intent(getApplicationContext(), tahsilat.class);
                                                PendingIntent pendingintent;
                                                // From API level S onward, a PendingIntent must
                                                // declare its mutability, so FLAG_IMMUTABLE is
                                                // passed there; older levels take 0.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                                                    pendingintent = PendingIntent.getActivity(getApplicationContext(),
                                                            0, intent, PendingIntent.FLAG_IMMUTABLE);
                                                } else {
                                                    pendingintent = PendingIntent.getActivity(getApplicationContext(),
                                                            0, intent, 0);
                                                }
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(replaced, null, mesaj, pendingintent, null);
                                            } else {
                                                // The extra %0A at the end adds a trailing newline
                                                // to the message in the chat link.
                                                String link = "https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + replaced + "&text=" + mesaj + "%0A";

                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure while composing or sending appears only as a
                                        // toast and a stack trace. The order delete and the screen
                                        // change have already happened by then.
                                        Toast.makeText(NegroPos.getInstance(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                )
                .addButton(
                        "Hayır, Vazgeç",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }


                );


        dialog.show();

    }

    /**
     * Sends a customer delete request with the shared hash, every '|' replaced by the text
     * "cizik", and shows a toast with the outcome. onResponse runs for any HTTP status, so the
     * success toast appears whatever code comes back, and the code is logged. Only a transport
     * failure reaches onFailure.
     */
    public static void musteriSil(String musteriID, Context cntx) {
        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<DonenPojo> call = service.musteriSil(degiskenler.hash.replace("|", "cizik"), musteriID);

        call.request().url().toString();

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("musteriSil", "Status Code = " + response.code());
                Toast.makeText(cntx, "Seçtiğiniz Müşteri Başarıyla Silindi.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(cntx, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Static, so any screen can call it with its own context. It deletes the order by receipt
     * number with the same hash encoding as musteriSil. As there, every HTTP status shows the
     * success toast and logs the code.
     */
    public static void siparisSil(String makbuz, Context cntx) {

        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<DonenPojo> call = service.siparisSil(degiskenler.hash.replace("|", "cizik"), makbuz);

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("sipariş sil ", "Status Code = " + response.code());
                Toast.makeText(cntx, "Seçtiğiniz Sipariş Başarıyla Silindi.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {

                Toast.makeText(cntx, "Sunucuya bağlanırken hata: " +
                        t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Confirms deleting the customer together with all linked orders. It then sends the request
     * using the clicked view's context and returns to anaActivity without waiting for the server's
     * answer.
     */
    public void musteriSilOnClick(final View v) {
        final PrettyDialog dialog = new PrettyDialog(this);
        dialog
                .setTitle("DİKKAT")
                .setMessage("Bu müşteriyi ve bu müşteri ile bağlantılı tüm sipariş işlemlerini silmek istediğinize emin misiniz? Bu İşlem Geri Alınamaz.")
                .setIcon(
                        R.drawable.pdlg_icon_info,     // icon resource
                        R.color.pdlg_color_blue,       // icon tint
                        null              // icon OnClick listener
                )
                .addButton(
                        "Evet, Müşteriyi Sil",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                musteriSil(object.getMusteriID(), v.getContext());
                                dialog.dismiss();
                                Intent i = new Intent(NegroPos.getInstance(), anaActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                )
                .addButton(
                        "Hayır, Vazgeç",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }


                );
        dialog.show();
    }

    public void etiketOnClick(View v) {
        EtiketPopup();
    }

    EditText txtAdet;

    /**
     * Writes yazdirAdet labels to mmOutputStream after findBTEtiket and openBT. Each field line is
     * a template whose dummy token is replaced once before the loop: receipt number, company name
     * and phone from preferences, and the customer name in upper case. Text values pass through
     * turkceDuzelt. For each label the same setup block is written, then the field lines and a
     * print command. Any exception from lookup, connection or writing ends the loop and is shown
     * as a toast.
     */
    public void etiketYazdir2(View v) {



        try {
            findBTEtiket();
            openBT();

            String etiket = "A74,90,1,j,1,1,N,\"*adet*\"\n";
            String firm = preferences.getString("firmaAdi", "");
            String telNo = preferences.getString("firmaTel", "");
            String neylerVar = "";

            String etiketTanim;
            // The token "1453" in the template is replaced by the current receipt number, so the
            // printed field always shows degiskenler.makbuz.
            etiketTanim = "A150,150,1,j,1,1,N,\"1453\"\n".replace("1453", degiskenler.makbuz);
            String firmaTanim;
            firmaTanim = "A260,27,1,e,1,1,N,\"firmaadi\"\n".replace("firmaadi", turkceDuzelt(firm));

            String telTanim;
            telTanim = "A209,22,1,d,1,1,N,\"telno\"\n".replace("telno", turkceDuzelt(telNo));


            String isimTanim;
            // Tokens are replaced in this order, and the name is upper-cased before turkceDuzelt
            // runs on it.
            isimTanim = "A175,22,1,c,1,1,N,\"isimisim - KARSIYAKA\"\n".replace("KARSIYAKA", turkceDuzelt(neylerVar)).replace("isimisim", turkceDuzelt(object.getAdi().toUpperCase()));

            // Synchronizing on the activity keeps two print runs from interleaving their writes on
            // the shared stream.
            synchronized(this) {
                for (int i = 0; i < yazdirAdet; i++) {

                    // Only the first pass finds the placeholder. Later passes reuse the same text,
                    // e.g. toplamAdet 4 puts "4 adet" on every label.
                    etiket = etiket.replace("*adet*", toplamAdet + " adet");

                    mmOutputStream.write("I8,E\n".getBytes());

                    mmOutputStream.write("ZN\n".getBytes());

                    mmOutputStream.write("q260\n".getBytes());

                    mmOutputStream.write("O\n".getBytes());

                    mmOutputStream.write("JF\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KIZZQ0\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KI9+0.0\n".getBytes());

                    mmOutputStream.write("ZT\n".getBytes());

                    mmOutputStream.write("Q560,25\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("Arg\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write(27);

                    mmOutputStream.write("label 700 31\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write(27);

                    mmOutputStream.write("exit\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KI80\n".getBytes());

                    mmOutputStream.write("N\n".getBytes());

                    mmOutputStream.write(firmaTanim.getBytes());

                    mmOutputStream.write(telTanim.getBytes());

                    mmOutputStream.write(etiketTanim.getBytes());

                    mmOutputStream.write(isimTanim.getBytes());

                    mmOutputStream.write(etiket.getBytes());

                    mmOutputStream.write("P1\n".getBytes());
                    // The success toast is raised once per label written, e.g. three toasts when
                    // yazdirAdet is 3.
                    Toast.makeText(NegroPos.getInstance(), "Yazdırma Başarılı ", Toast.LENGTH_LONG).show();

                }
            }
        } catch (Exception e) {
            Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetches the customer record for the current receipt number. On a response it stores the
     * record in object, publishes the customer ID to degiskenler, sets toplamAdet and yazdirAdet
     * from the record's piece count, and then calls setTexts. On a transport failure it calls
     * itself at once, with no delay or attempt limit.
     */
    private void LoadCustomer() {
        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<MusteriBilgileriPojo> call = service.geriGetir(PrefManager.getHash(), degiskenler.makbuz);


        call.request().url().toString();

        call.enqueue(new Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                // A body is expected here, and its piece count must be an integer string. For
                // example, "4" sets both toplamAdet and yazdirAdet to 4 before setTexts runs.
                object = response.body();

                degiskenler.musteriID = object.getMusteriID();
                toplamAdet = Integer.parseInt(object.getToplamAdet());
                yazdirAdet = toplamAdet;

                setTexts();

            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                // retry until the customer is loaded
                LoadCustomer();

            }

        });

    }

}
