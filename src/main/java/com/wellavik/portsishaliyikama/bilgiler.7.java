/*
 * Builds a printed receipt for an order and sends it to a paired Bluetooth printer. The order-line
 * list and the customer fields on screen are read and turned into one tagged text string, which is
 * then written to the printer's output stream. findBT and findBTEtiket choose the bonded device
 * whose name equals a configured printer name and store it in mmDevice, which openBT then uses.
 * printTextDiger does its work inside one doJob call in this order: find and open the device,
 * reset, build the text, map unsupported characters, print, feed, flush and close. yazdirilacak is
 * a field that every print run overwrites.
 */
package com.wellavik.portsishaliyikama;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class bilgiler extends TabActivity implements OnLocationUpdatedListener {



    /**
     * yazdirilacak holds the tagged receipt text while it is built. paraKodu is appended after
     * each printed amount. fisyazici and etiketYazici are compared with the names of bonded
     * devices in findBT and findBTEtiket.
     */
    String yazdirilacak="",paraKodu,fisyazici,etiketYazici;


    /**
     * Set only when a bonded device's name matches, so a search that finds nothing leaves the
     * earlier value, or null, in place.
     */
    BluetoothDevice mmDevice;


    /**
     * Written to directly by the header code in printTextDiger, so it must already be open when
     * that code runs.
     */
    OutputStream mmOutputStream;
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Element 0 supplies the values that apply to the whole order: note, pickup and delivery
     * dates, discount and vehicle. The list therefore needs at least one entry before a print
     * starts.
     */
    private ArrayList<siparisDetayPojo> mSiparisDetaylar;

    /**
     * Both start at zero. toplamHaliAdedi is printed as the piece count in the totals line, and
     * printTextDiger never changes it.
     */
    Integer toplamHaliAdedi = yazdirAdet = 0;





    // Builds the receipt text and sends it to the receipt printer over Bluetooth
    private void printTextDiger() {

        // The whole build-and-print sequence runs as a single job, passed together with the
        // printing message resource.
        doJob(new Runnable() {
            @Override
            public void run() {


                // Connection failures are only logged, so the method still goes on to build the
                // text.
                try {
                    findBT();
                    openBT();
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Runs once the connection is open and before any content is written.
                try {
                    reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }





        // The result is discarded. The call still needs element 0, so an empty list throws
        // IndexOutOfBoundsException at this point.
        mSiparisDetaylar.get(0).getTarih();


                        // Holds the measurement with ".0" removed plus " m2". Only its length is
                        // used, to pick the padding for the m2 column.
                        String m2PrintMasaustu;
                // text1 holds "number-name". Splitting on "-" gives the number at index 0 and the
                // name at index 1, and a value with no hyphen makes index 1 throw.
                TextView musteriBilgisi = (TextView) findViewById(R.id.text1);
                TextView txtTelefon1 = (TextView) findViewById(R.id.text3);
                TextView txtTelefon2 = (TextView) findViewById(R.id.text4);
                TextView txtGsm = (TextView) findViewById(R.id.text5);
                TextView txtAdres = (TextView) findViewById(R.id.text6);
                TextView txtAcikSiparislerTutari = (TextView) findViewById(R.id.txtAcikSiparislerTutari);
                TextView txtFisTutari = (TextView) findViewById(R.id.text8);


                // Only the short layout uses this timestamp.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

                // Receives the finished text once, just before it is sent.
                StringBuffer stringBuffer=new StringBuffer();



                // eskiFisBas selects the detailed layout (header, customer block, item table,
                // totals, footer). Otherwise the short customer-only layout is built.
                if (degiskenler.eskiFisBas){

                try {
                    // With a logo set, logoYaz prints the header. Without one, the lines of
                    // fisUstBilgi are written to the stream as raw bytes.
                    if (!(degiskenler.logo == null)){ // print with logo
                        logoYaz();
                    }else { // print without logo
                        resetPrint();
                        byte[] cc = new byte[]{0x1B,0x21,0x00};  // 0- normal size text

                        byte[] cc4 = new byte[]{0x1B,0x21,0x00};
                        cc4[2]=(byte)(cc[2] | 0x08);
                        cc4[2]=(byte)(cc[2] | 0x10);
                        cc4[2]=(byte)(cc[2] | 0x20);

                        // The pipe is escaped because split takes a regex. For example
                        // "Shop|Street 1" becomes two lines, and each is followed by feedPaper(1).
                        String[] ustBilgiStr= degiskenler.fisUstBilgi.split("\\|");
                        mmOutputStream.write(cc4);    // yazı gönder
                        for (int a=0; a<ustBilgiStr.length;a++){

                            // These bytes are sent before the character mapping further down, so
                            // header text reaches the printer unmapped.
                            byte  [] pmsg = ustBilgiStr[a].getBytes();
                            mmOutputStream.write(pmsg,0,pmsg.length);
                            feedPaper(1);
                        }

                        resetPrint(); // reset all font formatting
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tags such as {br}, {b}, {w} and {h} are read by printTaggedText. {reset} tags
                // are stripped out before printing. The row of 32 dashes matches the width of the
                // item table below it.
                yazdirilacak =" {reset}"+
                        "{br}"+
                        "{b}"+getResources().getString(R.string.fisMakbuz)+degiskenler.makbuz+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisMusteriNo)+musteriBilgisi.getText().toString().split("-")[0]+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAdiSoyadi)+musteriBilgisi.getText().toString().split("-")[1]+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTelefon1)+txtTelefon1.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTelefon2)+txtTelefon2.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisGsm)+txtGsm.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAdres)+txtAdres.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAciklama)+mSiparisDetaylar.get(0).getAciklama()+
                        "{br}"+

                        "{br}"+
                        getResources().getString(R.string.fisAlisTarihi) +mSiparisDetaylar.get(0).getTarih()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTeslimTarihi)+mSiparisDetaylar.get(0).getTeslimTarihi()+
                        "{br}"+

                        "{br}"+
                        "{reset}"+
                        "{w}"+
                        "{h}"+getResources().getString(R.string.teslim_alinanlar).toUpperCase()+
                        "{/h}{/w}"+
                        "{br}"+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.urun)+"         "+getResources().getString(R.string.m2)+" "+getResources().getString(R.string.fiyat)+"  "+getResources().getString(R.string.toplam)+
                        "{br}"+
                        "{reset}"+
                        "--------------------------------";

                // Sums getToplam for every line, including lines with a null product that print no
                // row.
                double siparisToplamTutar=0;
                for (int i=0;i<mSiparisDetaylar.size();i++){


                    // Lines without a product add to the total but add no text.
                    if(!(mSiparisDetaylar.get(i).getUrun()==null)){




                        // Pads the count and name so the name column is 11 characters wide. Names
                        // of 10 or more characters are cut to 10 plus one space. "Kilim" (5
                        // characters) gets 6 spaces. Only names of 4 or more characters start a
                        // new row here.
                        if (mSiparisDetaylar.get(i).getUrun().length() >= 10) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun().substring(0,10)+" ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 9) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"  ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 8) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"   ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 7) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"    ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 6) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"     ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 5) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"      ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 4) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"       ";
                        }

                        // For example getOlcu "12.0" gives "12 m2", length 5. The raw "12.0" is
                        // then appended followed by " m2" and two spaces. Lengths outside 4 to 7
                        // append nothing for this column.
                        m2PrintMasaustu=mSiparisDetaylar.get(i).getOlcu().replace(".0","")+" m2";
                        if (m2PrintMasaustu.length()==7){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2";
                        }else if (m2PrintMasaustu.length()==6){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2 ";
                        }else if (m2PrintMasaustu.length()==5){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2  ";
                        }else if (m2PrintMasaustu.length()==4){
                            yazdirilacak=yazdirilacak+" "+mSiparisDetaylar.get(i).getOlcu()+" m2  ";
                        }


                        // Pads the price without ".0" to 6 characters. For example "45.0" becomes
                        // "45" plus 4 spaces. Prices longer than 5 characters after stripping add
                        // nothing.
                        if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length()==5 ){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replace(".0","")+" ";

                        }else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length()==4){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replace(".0","")+"  ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length()==3){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replace(".0","")+"   ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length()==2){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replace(".0","")+"    ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replace(".0","").length()==1){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replace(".0","")+"     ";
                        }

                        // The line total is appended as is, with no padding, since it ends the
                        // row.
                        yazdirilacak=yazdirilacak
                                +mSiparisDetaylar.get(i).getToplam().toString();
                    }


                    // getToplam must parse as a Java double. A comma decimal or an empty value
                    // throws NumberFormatException and ends the job.
                    siparisToplamTutar+=Double.parseDouble(mSiparisDetaylar.get(i).getToplam());
                }


                // The discount comes only from element 0, with a ",0000" suffix removed first. For
                // example "15,0000" becomes 15.0, so fisTutari is the total minus 15. A value such
                // as "15,5000" keeps its comma and fails to parse.
                double fisTutari=siparisToplamTutar-Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000",""));

                // A positive discount prints subtotal, discount and net amount. Zero or a negative
                // value prints only the total. Amounts take an extra "0", so 150.5 prints as
                // "150.50".
                if (Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().replace(",0000",""))>0){

                    yazdirilacak=yazdirilacak+"{br}"+"{br}"+
                            "{reset}"+
                            "--------------------------------"+
                            "{reset}"+
                            "{br}"+
                            "{b}"+
                            "{h}" +
                            getResources().getString(R.string.toplam) +" "+toplamHaliAdedi+" "+getResources().getString(R.string.adet)+" "+ Double.toString(siparisToplamTutar).toString() + "0 "+paraKodu+
                            "{br}"+
                            "{br}"+
                            getResources().getString(R.string.iskonto) +" : "+ mSiparisDetaylar.get(0).getIskonto() +" "+ paraKodu +
                            "{br}"+
                            "{br}"+
                            getResources().getString(R.string.toplam)+" : "+Double.toString(fisTutari)+"0"+" "+ paraKodu + "{/h}"+"{/w}"+
                            "{br}";
                }else {
                    yazdirilacak=yazdirilacak+"{br}"+"{br}"+
                            "{reset}"+
                            "--------------------------------"+
                            "{reset}"+
                            "{br}"+
                            "{b}"+
                            "{h}" +
                            getResources().getString(R.string.toplam) +" "+toplamHaliAdedi+" "+getResources().getString(R.string.adet)+" "+ Double.toString(siparisToplamTutar).toString() + "0 "+paraKodu+"{/h}"+"{/w}"+
                            "{br}";
                }

                // The footer adds fisAltBilgi, two fixed resource lines and the delivery vehicle
                // from element 0.
                yazdirilacak=yazdirilacak+
                        "{br}"+
                        "{reset}"+
                        "{b}"+
                        degiskenler.fisAltBilgi+
                        "{br}"+
                        "{br}"+" {h}"+getResources().getString(R.string.negropos_otomasyon_sistemleri) +"{br}     "+getResources().getString(R.string.negroposcom)+"{/h}"+
                        "{br}" +
                        "{br}"+getResources().getString(R.string.teslimalanarac)+" : "+mSiparisDetaylar.get(0).getArac();

                // Maps Azerbaijani letters and the manat sign in the detailed layout. The same
                // mapping runs again below for both layouts.
                yazdirilacak=yazdirilacak.replace("e","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("₼","AZN");
                yazdirilacak=yazdirilacak.replace("Æ","E");

                } else{

                // The short layout uses hard-coded Turkish labels instead of string resources. It
                // adds the balance, degiskenler.aciklama, islemTuru and the timestamp, and has no
                // item lines.
                yazdirilacak = "{reset}" +
                        "{b}" +
                        "Makbuz    : " + degiskenler.makbuz +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Müşteri No : " + musteriBilgisi.getText().toString().split("-")[0] +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Müşteri Adı : " + musteriBilgisi.getText().toString().split("-")[1] +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Telefon 1 : " + txtTelefon1.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Telefon 2 : " + txtTelefon2.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "GSM : " + txtGsm.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Adres : " + txtAdres.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Bakiye : " + txtAcikSiparislerTutari.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Açıklama : " + degiskenler.aciklama +
                        "{br}" +
                        "{br}" +
                        "{reset}" +
                        "{w}" +
                        "{h}" + degiskenler.islemTuru +
                        "{/w}" +
                        "{br}" +
                        "{br}" +
                        "{reset}" +
                        "{center}" +
                        "{s}" + "Tarih - Saat: " + time +
                        "{br}";
                }
                // Replace characters the printer cannot print
                yazdirilacak=yazdirilacak.replace("ç","c");
                yazdirilacak=yazdirilacak.replace("ı","i");
                yazdirilacak=yazdirilacak.replace("ğ","g");
                yazdirilacak=yazdirilacak.replace("ö","o");
                yazdirilacak=yazdirilacak.replace("ş","s");
                yazdirilacak=yazdirilacak.replace("ü","u");
                yazdirilacak=yazdirilacak.replace("Ç","C");
                yazdirilacak=yazdirilacak.replace("İ","I");
                yazdirilacak=yazdirilacak.replace("Ğ","G");
                yazdirilacak=yazdirilacak.replace("Ö","O");
                yazdirilacak=yazdirilacak.replace("Ş","S");
                yazdirilacak=yazdirilacak.replace("Ü","U");

                // Runs for both layouts, after the Turkish mapping, so every letter that is
                // replaced ends up as plain ASCII.
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("₼","AZN");
                yazdirilacak=yazdirilacak.replace("Æ","E");
                // Removes {reset} completely, so printTaggedText never receives that tag.
                yazdirilacak=yazdirilacak.replace("{reset}","");



                stringBuffer.append(yazdirilacak);



                try {
                    // The lira sign becomes "TL" before getBytes uses the default charset. Because
                    // printing, feeding, flushing and closing share one try block, an IOException
                    // during printing skips closeBT.
                    printTaggedText(stringBuffer.toString().replace("₺","TL").getBytes());
                    feedPaper(110);
                    flush();
                    closeBT();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }, R.string.msg_printing_text);
    }




    // for scanning bluetooth before connecting
    void findBT() {
        // Without BLUETOOTH_CONNECT the method returns at once and leaves mmDevice unchanged. A
        // device with no Bluetooth adapter gives null here, and the resulting NullPointerException
        // is only logged.
        try {
            if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;}
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {




                // The enable request does not wait for the user's answer, so the search below runs
                // against the adapter's current state.
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {


                    // The first bonded device whose name equals fisyazici is chosen. A device with
                    // a null name throws on equals, which the catch below logs.
                    if (device.getName().equals(fisyazici))
                    {

                        mmDevice = device;
                        break;

                    }
                }
            }
        }catch (NullPointerException e){e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Runs the same search for the label printer named etiketYazici. Here the permission check
     * happens only when the adapter is disabled, right before the enable request.
     */
    void findBTEtiket() {

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If the adapter is enabled, the code goes straight to the bonded-device search
            // without checking permission.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                startActivityForResult(enableBluetooth, 0);

            }




            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {

                    // The first match wins and replaces any receipt printer that findBT stored
                    // earlier, because both methods share mmDevice.
                    if (device.getName().equals(etiketYazici))
                    {

                        mmDevice = device;
                        break;

                    }
                }
            }
        }catch (NullPointerException e){e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}

    }



}
