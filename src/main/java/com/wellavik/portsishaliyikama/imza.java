/*
 * Captures a finger-drawn signature. When its button is pressed, it stores a scaled screenshot of
 * the window in degiskenler.imza and closes. On creation it adds a DrawingView to the layout and
 * starts an asynchronous chain: LoadCustomer fetches the customer by makbuz, and its response
 * calls LoadSmsSablonlari, which sets replaced at once and fills sablonlar later. onBackPressed
 * reads these fields. When degiskenler.imzaIslem is not "alis" and both WhatsApp flags are 1, it
 * fills template "4" with customer and receipt values and opens a WhatsApp send link before
 * opening the delivery list. If back is pressed before the customer response arrives, replaced is
 * still null and no link is opened.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class imza extends Activity {
	View mView;
	private Bitmap mBitmap;
	public Canvas mCanvas;
	private Paint mPaint;
	/**
	 * replaced holds the chosen phone number without its first character, or null when none
	 * qualifies. mesaj is the WhatsApp text being built from a template.
	 */
	String replaced, mesaj;
	Button imzaladim;
	private MusteriBilgileriPojo musteriBilgileri=null;
	/**
	 * Starts empty and is swapped for the fetched template list only when a response has a body,
	 * so the lookup in onBackPressed finds nothing until then.
	 */
	private List<SmsSablonlariPojo> sablonlar = new ArrayList<SmsSablonlariPojo>();
	private RestInterface restInterface;

	/**
	 * Static, so the caller sets it before starting this activity; here it only selects the title.
	 */
	public static String islem; // personel veya müşteri
	public static Bitmap resim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imza);
		// Any value other than the two matched ones leaves the layout's default title.
		if (islem == "personel")
			setTitle("Personel İmzası");
		else if (islem == "musteri") {
			setTitle("Müşteri İmzası");
		}
		// başlık yazısını beyaz yap
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView title = (TextView)findViewById(titleId);
            if (title != null){
                title.setTextColor(Color.WHITE);
            }
        }
		
		imzaladim = (Button)findViewById(R.id.btnImzaYazdir);
		imzaladim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View content = findViewById(android.R.id.content);
				// Captures the whole window rather than only the drawing area; save then crops and
				// scales it.
				View screenShot = content.getRootView();
				// The result is handed over through the shared degiskenler field, and the activity
				// closes without setting a result intent.
				degiskenler.imza =save(screenShot);
				finish();
			}
		});
		
		
		// imza çizim alanını ekle
		LinearLayout mContent = (LinearLayout) findViewById(R.id.myDrawing);
		// One DrawingView fills the myDrawing layout; its constructor also creates mBitmap and
		// mCanvas.
		mView = new DrawingView(this);
		mContent.addView(mView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// init must run before the first touch, since onTouchEvent strokes with mPaint; no touch
		// can arrive before onCreate returns.
		init();
		// restInterface has to exist before LoadCustomer, which uses it to enqueue the first
		// request.
		restInterface = ServiceGenerator.createService(RestInterface.class);
		LoadCustomer();
	}
	
	/**
	 * The snapshot is cropped by 260 px from the top and then scaled to 250x200. For a 1080x1920
	 * root view, the crop gives 1080x1660, and the scale factors become 250/1080 and 200/1660.
	 * onCreate starts the customer and template fetch that onBackPressed relies on.
	 */
	Bitmap save(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		int cutx = 0;
		
		int cuty = 260;
		// A root view 260 px tall or less gives a height of zero or below, and createBitmap then
		// throws IllegalArgumentException.
		b = Bitmap.createBitmap(b, cutx, cuty, b.getWidth(), b.getHeight()-cuty);
		int width = b.getWidth();
		int height = b.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float)250/(float)width, (float)200/(float)height);
		// mesaj is cleared so a message from an earlier attempt is not reused.
		mesaj = "";
		// With filter false, pixels are sampled without smoothing; the result is about 250x200
		// whatever the screen size.
		b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, false);
		return b;
	}
	
	

	/**
	 * Black 8 px stroke with round joins and caps, shared by every segment of the signature.
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
	}

	/**
	 * All strokes go into the single path, so touching again after lifting the finger starts a new
	 * subpath in the same Path object.
	 */
	class DrawingView extends View {
		private Path path = new Path();
		private ArrayList<PathWithPaint> graphics;

		public DrawingView(Context context) {
			super(context);
			int width = 820;
			int height = 480;
			graphics = new ArrayList<PathWithPaint>();
			// mBitmap gets a fixed 820x480 size, independent of the view's real size.
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			this.setBackgroundColor(Color.WHITE);
		}

		public boolean onTouchEvent(MotionEvent event) {
			// Each MOVE adds a new wrapper around the same path and paint, so every entry in
			// graphics refers to the whole signature drawn so far.
			PathWithPaint pathWithPaint = new PathWithPaint();
			// Strokes the path as it was before this event into the offscreen mBitmap.
			mCanvas.drawPath(path, mPaint);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
				// lineTo the same point gives the new subpath a zero-length segment, which the
				// round cap can render as a dot.
				path.lineTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				path.lineTo(event.getX(), event.getY());
				pathWithPaint.setPath(path);
				pathWithPaint.setmPaint(mPaint);
				graphics.add(pathWithPaint);
			}
			invalidate();
			// Returning true claims the gesture; otherwise the view would not receive the MOVE
			// events that follow.
			return true;
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Only the last entry is drawn, which is enough because it holds the shared path.
			// Before the first MOVE the list is empty, so a lone tap shows nothing until a later
			// move.
			if (graphics.size() > 0)
				canvas.drawPath(
						graphics.get(graphics.size() - 1).getPath(),
						graphics.get(graphics.size() - 1).getmPaint());
		}
	}

	/**
	 * Does not call super, so the activity is not finished here; instead it starts a list screen
	 * chosen by degiskenler.imzaIslem.
	 */
	@Override
	public void onBackPressed() {
		if (degiskenler.imzaIslem == "alis") {
			degiskenler.currentAdapter = "teslimAlinacak";
			startActivity(new Intent(NegroPos.getInstance(), TeslimAlinacaklar.class));
		} else { // teslim
			if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappteslimAktif == 1){
				try{
                    // When several templates have SablonID "4", the last one wins. With none,
                    // mesaj keeps its previous value, which is an empty string after
                    // LoadSmsSablonlari or save.
                    int sayim = sablonlar.size();
                    for(int i = 0; i < sayim; i++) {
                        if(sablonlar.get(i).getSablonID().equals("4")) {
                            mesaj = sablonlar.get(i).getIcerik();
                        }
                    }

	    			if (replaced != null) {
	    				// boşluk varsa %20 ile değiştir
						mesaj = mesaj.replace("  ", "%20");
						mesaj = mesaj.replace(" ", "%20");
						// yenisatir ifadesini %0A ile değiştir
						mesaj = mesaj.replace("yenisatir", "%0A");
                        mesaj = "*"+mesaj+"*";
                        // Placeholders are filled after spaces are encoded, so spaces in the
                        // substituted values are left as they are. In the name, % is escaped first
                        // so the %25, %26 and %23 just added are not escaped again.
                        mesaj = mesaj.replace("+adi+", musteriBilgileri.getAdi().replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                        mesaj = mesaj.replace("+makbuz+", degiskenler.makbuz);
                        mesaj = mesaj.replace("+teslimTarih+", degiskenler.teslimTarihi);
                        mesaj = mesaj.replace("+tutar+", degiskenler.odenen.replace(" TL", "").replace(" TRY",""));
						// The phone part is degiskenler.ulkeKodu followed by replaced, and the
						// encoded text ends with one more %0A.
						String dizideyim = "https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + replaced + "&text=" + mesaj + "%0A";
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dizideyim));
						// NEW_TASK lets the app that handles the link open it in its own task.
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
	    			}
    			}catch(Exception ae){
    	       	     Toast.makeText(NegroPos.getInstance(), ae.getMessage().toString(), Toast.LENGTH_LONG).show();
    	       	     ae.printStackTrace();		
    			}
			}
			// Reached whether or not a link was opened.
			degiskenler.currentAdapter = "teslimEdilecek";
			startActivity(new Intent(NegroPos.getInstance(), TeslimEdilecekler.class));
		}
	}

	private void LoadSmsSablonlari(){//sms şablonlarını çekmek için
		// Uses the first of gsm, telefon1 and telefon2 longer than 10 characters. The length check
		// counts spaces, which are removed afterwards along with the first character: "0555 000 00
		// 00" (14 chars) becomes "5550000000".
		replaced = "";
		if (musteriBilgileri.getGsm() != null && musteriBilgileri.getGsm().length()>10)
			replaced = musteriBilgileri.getGsm().trim().replace(" ", "").substring(1);
		else if (musteriBilgileri.getTelefon1() != null && musteriBilgileri.getTelefon1().length()>10)
			replaced = musteriBilgileri.getTelefon1().trim().replace(" ", "").substring(1);
		else if (musteriBilgileri.getTelefon2() != null && musteriBilgileri.getTelefon2().length()>10)
			replaced = musteriBilgileri.getTelefon2().trim().replace(" ", "").substring(1);
		else
			replaced = null;
		// mesaj is reset before the templates are requested, so onBackPressed finds it empty until
		// template "4" is read.
		mesaj = "";
		// Asynchronous: replaced is already set above, but sablonlar changes only when the
		// response arrives.
		Call<SmsSablonlariPojo[]> call = restInterface.smsSablonlari(degiskenler.hash);
		call.enqueue(new Callback<SmsSablonlariPojo[]>() {
			
			@Override
			public void onResponse(Call<SmsSablonlariPojo[]> call,
					Response<SmsSablonlariPojo[]> response) {
				if (response.body() != null) {
					SmsSablonlariPojo[] p2 = response.body();
					// Arrays.asList wraps the array in a fixed-size list; a null body keeps the
					// previous list.
					sablonlar = Arrays.asList(p2);
				}
			}
			
			@Override
			public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void LoadCustomer() {
		try {
			// The customer is looked up by the shared hash and the receipt number
			// degiskenler.makbuz.
			Call<MusteriBilgileriPojo> call = restInterface.geriGetir(degiskenler.hash, degiskenler.makbuz.toString());
			call.enqueue(new Callback<MusteriBilgileriPojo>() {

				@Override
				public void onResponse(Call<MusteriBilgileriPojo> call,
						Response<MusteriBilgileriPojo> response) {
					// A null body, as on an HTTP error, leaves replaced null and skips the
					// template request.
					musteriBilgileri = response.body();
					if (musteriBilgileri != null)
						LoadSmsSablonlari();
				}

				@Override
				public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Log.e("TAG", "Müşteri Düzenleme için bilgiler çekilemedi!");
		}
	}
}
