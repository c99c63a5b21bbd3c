/*
 * Runs a customer-information screen that hands the current customer to other screens and prints a
 * receipt on the printer held in yazici.mPrinter. The collection and map screens get their data
 * through static fields of tahsilat and degiskenler, which are filled just before startActivity.
 * printText hands its work to doJob, which shows a blocking progress dialog on the UI thread and
 * runs the job on a new worker thread. The job prints degiskenler.logo, then builds tagged receipt
 * text from the on-screen TextViews, mSiparisDetaylar and degiskenler values. It maps non-ASCII
 * letters to ASCII and sends the text to the printer. mSiparisDetaylar and object must be filled
 * before any of these actions run.
 */
package com.wellavik.portsishaliyikama;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;
import com.wellavik.portsishaliyikama.Pojo.Adresler;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class bilgiler extends TabActivity implements OnLocationUpdatedListener {

    /**
     * Order lines for the receipt; printText reads element 0 for the dates, note, discount and
     * staff name, so the list must hold at least one entry before printing.
     */
    private ArrayList<siparisDetayPojo> mSiparisDetaylar;
    /**
     * toplamHaliAdedi is printed as the piece count in the receipt's total line.
     */
    Integer toplamHaliAdedi = yazdirAdet = 0;
    /**
     * Holds the receipt text while printText builds it; each print overwrites it, so it only
     * carries the text of the latest print.
     */
    String yazdirilacak = "";
    /**
     * The customer whose name, ID, balance, address and location feed the collection and map
     * screens; it must be non-null before either button is used, or the getters throw
     * NullPointerException.
     */
    private MusteriBilgileriPojo object = null;
    /**
     * Currency code appended after every amount on the receipt.
     */
    String paraKodu;



    /**
     * Passes the customer to tahsilat through static fields rather than Intent extras, so these
     * four assignments must come before startActivity. tahsilatTuru is fixed to "borclumusteri"
     * for this screen.
     */
    public void btnTahsilatOnClick(View v){
        tahsilat.borcluMusteriAdi = object.getAdi();
        tahsilat.borcluMusteriNo = object.getMusteriID();
        tahsilat.mevcutBakiye = object.getBakiye();
        tahsilat.tahsilatTuru = "borclumusteri";
        Intent tahsilatAktar = new Intent(getApplicationContext(),tahsilat.class);
        startActivity(tahsilatAktar);
    }

    public void konumGoster(View view){
        // Replaces the shared address list with a fresh one, so the map shows only this customer
        // and never addresses left over from a previous screen.
        degiskenler.adresler = new ArrayList<Adresler>();

        Adresler adres = new Adresler();

        adres.setAdres(object.getAdres1());
        adres.setBolge(object.getBolge());
        // The makbuz slot carries the customer ID here, not a receipt number.
        adres.setMakbuz(object.getMusteriID());
        adres.setAdSoyad(object.getAdi());
        // The description shows the balance followed by a fixed text, for example a balance of 150
        // gives "150 Borcu var.".
        adres.setAciklama(object.getBakiye()+" Borcu var.");
        adres.setSehir(degiskenler.sehir);
        adres.setKonum(object.getKonum());
        degiskenler.adresler.add(adres);

        // NegroPos.getInstance() is used as the Context for the Intent, the same way
        // getApplicationContext() is used in btnTahsilatOnClick.
        Intent konum = new Intent(NegroPos.getInstance(),MapsActivity.class);
        startActivity(konum);

    }

    private void hideKeyboard() {
        // Only hide the keyboard when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Toasts on the UI thread and then calls waitForConnection only when finish is true; when
     * finish is false the message is neither shown nor logged. The callers pass yazici.mRestart as
     * finish.
     */
    private void error(final String msg, final boolean finish) {
        if (finish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(NegroPos.getInstance(), msg , Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            waitForConnection();
        }
    }

    /**
     * Maps the twelve Turkish letters to their ASCII base letters by chained replace calls. Text
     * without them comes back unchanged, and a null argument throws NullPointerException. It does
     * not cover the extra letters that printText also maps.
     */
    public String turkceDuzelt(String metin) {
        String duzeltilmisMetin = metin;
        duzeltilmisMetin = duzeltilmisMetin.replace("ç","c");
        duzeltilmisMetin = duzeltilmisMetin.replace("ı","i");
        duzeltilmisMetin = duzeltilmisMetin.replace("ğ","g");
        duzeltilmisMetin = duzeltilmisMetin.replace("ö","o");
        duzeltilmisMetin = duzeltilmisMetin.replace("ş","s");
        duzeltilmisMetin = duzeltilmisMetin.replace("ü","u");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ç","C");
        duzeltilmisMetin = duzeltilmisMetin.replace("İ","I");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ğ","G");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ö","O");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ş","S");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ü","U");
        return duzeltilmisMetin;

    }

    /**
     * Builds the print job and hands it to doJob. Inside the job, the logo goes first and the text
     * second, and each has its own IOException handler, so a failed logo still lets the text
     * print.
     */
    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {
                {
                    int w = degiskenler.logo.getWidth();
                    int h = degiskenler.logo.getHeight();
                    // getPixels fills the array row by row with stride w, so the array needs
                    // exactly w*h entries. A 384x100 logo, for example, needs 38400 ints.
                    int[] pixels = new int[w * h];
                    degiskenler.logo.getPixels(pixels, 0, w, 0, 0, w, h);
                    try {
                        Log.d("Yazıcı : ","Print Image");
                        // reset is sent before the image so no earlier print mode carries into it.
                        yazici.mPrinter.reset();
                        yazici.mPrinter.printImage(pixels, w, h, 1, true);

                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_image) + ". " +
                                e.getMessage(), yazici.mRestart);
                    }
                }

                mSiparisDetaylar.get(0).getTarih();
                TextView txtMusteriID = (TextView) findViewById(R.id.text1);
                TextView txtCepTel = (TextView) findViewById(R.id.text3);
                TextView txtEvTel = (TextView) findViewById(R.id.text4);
                TextView txtGsmTel = (TextView) findViewById(R.id.text5);
                TextView txtAdres = (TextView) findViewById(R.id.text6);
                TextView txtBakiye = (TextView) findViewById(R.id.text8);

                // tarih3 is the moment of printing, not the order date, and only the second branch
                // prints it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date tarih2 = new Date();
                String tarih3 = sdf.format(tarih2);
                StringBuffer fisiOlustur = new StringBuffer("");


                if (degiskenler.islemTuru.toString() == "BİLGİ") {

                    // The header takes the customer number and name by splitting text1 on "-". For
                    // "1024-Ali Veli", [0] is "1024" and [1] is "Ali Veli". Text without a dash
                    // makes [1] throw, and that exception is caught in doJob, which closes the
                    // dialog without printing the text.
                    yazdirilacak = " {reset}{br}"
                            + "{b}" + getResources().getString(R.string.fisMakbuz) + degiskenler.makbuz + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisMusteriNo) + txtMusteriID.getText().toString().split("-")[0] + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisAdiSoyadi) + txtMusteriID.getText().toString().split("-")[1] + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTelefon1) + txtCepTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTelefon2) + txtEvTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisGsm) + txtGsmTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisAdres) + txtAdres.getText() + "{br}"

                            + "{reset}{b}" + getResources().getString(R.string.fisAciklama) + mSiparisDetaylar.get(0).getAciklama() + "{br}"
                            + "{br}"
                            + getResources().getString(R.string.fisAlisTarihi) + mSiparisDetaylar.get(0).getTarih() +  "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTeslimTarihi) + mSiparisDetaylar.get(0).getTeslimTarihi() +  "{br}"
                            + "{br}{reset}{w}{h}" + "" + getResources().getString(R.string.teslim_alinanlar).toUpperCase() + ""
                            + "{/h}{/w}" + "{br}{br}{reset}{b}" +
                            getResources().getString(R.string.urun) + "         " +getResources().getString(R.string.m2) + " " +  getResources().getString(R.string.fiyat) +
                            "  " + getResources().getString(R.string.toplam) +
                            "{br}{reset}" +
                            "--------------------------------";
                    // toplam adds the line total of every row, including rows whose product is
                    // null and so print nothing.
                    Double toplam = 0d;
                    for (int i = 0; i < mSiparisDetaylar.size(); i++)

                    {
                        if (mSiparisDetaylar.get(i).getUrun() != null) {
                            // Pad product, size and price to fixed column widths
                            if (mSiparisDetaylar.get(i).getUrun().length() >= 10) {
                                // Product names are cut or padded so that name plus trailing
                                // spaces is always 11 characters. A 12-character name becomes its
                                // first 10 plus one space, and a 7-character name gets 4 spaces.
                                // Names shorter than 4 append nothing, not even the piece count.
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun().substring(0, 10) + " ";
                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 9) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "  ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 8) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "   ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 7) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "    ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 6) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "     ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 5) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "      ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 4) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "       ";

                            }
                            // The column width is chosen from the size with ".0" removed plus "
                            // m2", but the text appended is the raw size. For "3.5", the check
                            // text "3.5 m2" has length 6, so "3.5 m2 " is appended.
                            String olcu = mSiparisDetaylar.get(i).getOlcu().replace(".0","")+ " m2";
                            if (olcu.length() == 7) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2";

                            } else if (olcu.length() == 6) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2 ";

                            } else if (olcu.length() == 5) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2  ";

                            } else if (olcu.length() == 4) {
                                yazdirilacak += " " + mSiparisDetaylar.get(i).getOlcu() + " m2  ";

                            }
                            // Prices lose ".0" and are padded to 6 characters. "120.0" becomes
                            // "120" (length 3) plus three spaces.
                            if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length() == 5) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replace(".0","") + " ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length() == 4) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replace(".0","") + "  ";
                            } else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length() == 3) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replace(".0","") + "   ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length() == 2) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replace(".0","") + "    ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length() == 1) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replace(".0","") + "     ";

                            }
                            yazdirilacak += mSiparisDetaylar.get(i).getToplam().toString();

                        }
                        // Each row's total must be a string that Double.parseDouble accepts; a bad
                        // value throws and ends the job before anything is printed.
                        toplam += Double.parseDouble(mSiparisDetaylar.get(i).getToplam());
                    }
                    // The discount string has its ",0000" suffix removed before parsing. "15,0000"
                    // becomes 15.0, so a toplam of 250.5 gives a genelToplam of 235.5.
                    Double genelToplam = toplam - Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000",""));
                    // The discount and net-total lines are printed only for a positive discount;
                    // otherwise only the gross total line is printed.
                    if (Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().replace(",0000","")) > 0) {

                        yazdirilacak +=
                                "{br}{br}{reset}" + "--------------------------------" +
                                        "{reset}{br}{b}{h}" + getResources().getString(R.string.toplam) + " " + toplamHaliAdedi + " " + getResources().getString(R.string.adet) + " " + Double.toString(toplam).toString() + "0 " + paraKodu +
                                        "{br}" +
                                        "{br}" + getResources().getString(R.string.iskonto) + " : " + mSiparisDetaylar.get(0).getIskonto() +" " + paraKodu+
                                        "{br}" +
                                        "{br}" + getResources().getString(R.string.toplam) + " : " + Double.toString(genelToplam).toString() + "0 " + paraKodu + "{/h}{/w}{br}";

                    } else {

                        yazdirilacak +=
                                "{br}{br}{reset}" + "--------------------------------" +
                                        "{reset}{br}{b}{h}"+getResources().getString(R.string.toplam) + " " + toplamHaliAdedi + " " + getResources().getString(R.string.adet) + " " + Double.toString(toplam).toString() + "0 " + paraKodu + "{/h}{/w}{br}";

                    }

                    yazdirilacak +=
                            "{br}{reset}{b}" + degiskenler.fisAltBilgi +
                                    "{br}" +
                                    "{br} {h}" + getResources().getString(R.string.negropos_otomasyon_sistemleri)+
                                    "{br}" + "     " + getResources().getString(R.string.negroposcom) + "{/h}" +
                                    "{br}" +
                                    "{br}" + getResources().getString(R.string.personel) + " : " + mSiparisDetaylar.get(0).getArac();


                    yazdirilacak = yazdirilacak.replace("e", "e");
                    yazdirilacak = yazdirilacak.replace("è", "e");

                } else {
                    // This branch is taken when the BİLGİ comparison fails. It prints a short slip
                    // with fixed Turkish labels, the balance, degiskenler.aciklama, the operation
                    // type in large type and the print time, with no order lines.
                    yazdirilacak = "{reset}{b}" + "Makbuz    : " + degiskenler.makbuz + "{br}"
                            + "{reset}{b}" + "Müşteri No : " + txtMusteriID.getText().toString().split("-")[0] + "{br}"
                            + "{reset}{b}" + "Müşteri Adı : " + txtMusteriID.getText().toString().split("-")[1] + "{br}"
                            + "{reset}{b}" + "Telefon 1 : " + txtCepTel.getText() + "{br}"
                            + "{reset}{b}" + "Telefon 2 : " + txtEvTel.getText() + "{br}"
                            + "{reset}{b}" + "GSM : " + txtGsmTel.getText() + "{br}"
                            + "{reset}{b}" + "Adres : " + txtAdres.getText() + "{br}"
                            + "{reset}{b}" + "Bakiye : " + txtBakiye.getText() + "{br}"
                            + "{reset}{b}" + "Açıklama : " + degiskenler.aciklama + "{br}"
                            + "{br}{reset}{w}{h}"
                            + "" + degiskenler.islemTuru + ""
                            + "{/w}" + "{br}{br}" + "{reset}{center}{s}Tarih - Saat: " + tarih3 + "{br}";

                }
                // The printer has no Turkish/Azerbaijani letters, so map them to ASCII
                yazdirilacak = yazdirilacak.replace("ç", "c");
                yazdirilacak = yazdirilacak.replace("ı", "i");
                yazdirilacak = yazdirilacak.replace("ğ", "g");
                yazdirilacak = yazdirilacak.replace("ö", "o");
                yazdirilacak = yazdirilacak.replace("ş", "s");
                yazdirilacak = yazdirilacak.replace("ü", "u");

                yazdirilacak = yazdirilacak.replace("Ç", "C");
                yazdirilacak = yazdirilacak.replace("İ", "I");
                yazdirilacak = yazdirilacak.replace("Ğ", "G");
                yazdirilacak = yazdirilacak.replace("Ö", "O");
                yazdirilacak = yazdirilacak.replace("Ş", "S");
                yazdirilacak = yazdirilacak.replace("Ü", "U");

                // These Azerbaijani letters are handled here but not in turkceDuzelt.
                yazdirilacak = yazdirilacak.replace("Ə", "E");
                yazdirilacak = yazdirilacak.replace("Æ", "E");
                yazdirilacak = yazdirilacak.replace("ə", "e");
                // Every {reset} tag written above is stripped before sending, so the printer never
                // receives a reset from the text itself.
                yazdirilacak = yazdirilacak.replace("{reset}","");

                fisiOlustur.append(yazdirilacak);
                try {
                    Log.d("Yazıcı : ","Print Text");
                    // The lira sign is written out as "TL" just before printing, after all other
                    // letter replacements.
                    String fisMetni = fisiOlustur.toString().replace("₺", "TL");
                    yazici.mPrinter.printTaggedText(fisMetni);
                    // The paper feed and flush come after the tagged text, so buffered output is
                    // pushed out only once the whole receipt is queued.
                    yazici.mPrinter.feedPaper(120);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " +
                            e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_printing_text);

    }
    /**
     * Creates and shows the progress dialog on the UI thread, then runs job on a new thread so
     * printer I/O does not block the screen. The dialog cannot be cancelled, and the finally block
     * dismisses it whether the job ends normally or throws. title is a string resource ID used as
     * the dialog message.
     */
    private void doJob(final Runnable job, final int title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(bilgiler.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(title));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            job.run();
                        } catch (Exception e) {
                            dialog.dismiss();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check keeps a toast from appearing after the screen has started
                // closing, since worker threads may call this late.
                if (!bilgiler.this.isFinishing()) {
                    Toast toast = Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy () {

        super.onDestroy();
    }

}
