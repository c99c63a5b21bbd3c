/*
 * A mutable holder for five strings, built empty or all at once, with a getter and setter for each
 * field and no checks, so any field may be null.
 */
package com.wellavik.portsishaliyikama;

public class kullaniciBilgileri {
	private String firmaKodu;
	private String kullaniciAdi;
	private String parola;
	private String plaka;
	private String cihaz;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public kullaniciBilgileri() {

	}

	/**
	 * Assigns the arguments in declaration order; super() calls Object's constructor and adds
	 * nothing to the implicit call.
	 */
	public kullaniciBilgileri(String firmaKodu, String kullaniciAdi, String parola, String plaka, String cihaz) {
		super();
		this.firmaKodu = firmaKodu;
		this.kullaniciAdi = kullaniciAdi;
		this.parola = parola;
		this.plaka = plaka;
		this.cihaz = cihaz;
	}

	public String getfirmaKodu() {
		return firmaKodu;
	}

	public void setfirmaKodu(String firmaKodu) {
		this.firmaKodu = firmaKodu;
	}

	public String getkullaniciAdi() {
		return kullaniciAdi;
	}

	public void setkullaniciAdi(String kullaniciAdi) {
		this.kullaniciAdi = kullaniciAdi;
	}

	public String getparola() {
		return parola;
	}

	public void setparola(String parola) {
		this.parola = parola;
	}

	public String getplaka() {
		return plaka;
	}

	public void setplaka(String plaka) {
		this.plaka = plaka;
	}

	public String getCihaz() {
		return cihaz;
	}

	public void setCihaz(String cihaz) {
		this.cihaz = cihaz;
	}
}
