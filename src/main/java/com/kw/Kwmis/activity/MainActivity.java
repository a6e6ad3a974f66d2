/*
 * Hosts a WebView that signs the user in by posting stored credentials to a login page, then shows
 * the page the launching intent asked for. onCreate reads credentials and language from
 * SessionManager and intent extras, builds the page path in by_link and sends it with the login
 * POST. Volley requests fill the drawer's list of systems, the profile header and the badges on
 * the bottom tabs. Most navigation (tabs, list items, drawer menu, QR results, language changes)
 * starts a fresh MainActivity with extras such as Tai_Khoan, Mat_Khau, Duong_Dan_Thong_Bao and
 * Tab, so each screen is rebuilt by onCreate. A JavaScript bridge reports the current page back so
 * the session can be ended or the page reopened after a language switch.
 */
package com.kw.Kwmis.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.kw.Kwmis.R;
import com.kw.Kwmis.adapter.Link_Chinh_Adapter;
import com.kw.Kwmis.model.Link_Chinh;
import com.kw.Kwmis.ngon_ngu.lang_chung;
import com.kw.Kwmis.ngon_ngu.lang_menu_trang_chu;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ultil.Kiem_tra_Internet;
import com.kw.Kwmis.ultil.Server;
import com.kw.Kwmis.ultil.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for clicks in the drawer's NavigationView; bottom-tab clicks go to navListener
 * instead.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * View fields are all bound in Anhxa, so they are null until onCreate has called it.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView_Link_Chinh;
    ListView ListView_Link_Chinh;
    /**
     * Backing list for Link_Chinh_Adapter: the home entry is inserted at index 0 by
     * SetNgonNguTrangChu, and server systems are appended after it by GetHeThongTheoNV.
     */
    ArrayList<Link_Chinh> Mang_Link_Chinh;
    Link_Chinh_Adapter Link_Chinh_Adapter;
    private ProgressBar loading;
    private WebView trang_chu;
    /**
     * Pending WebView file-chooser callback (Lollipop and later); it is answered in
     * onActivityResult for REQUEST_SELECT_FILE and then cleared so it is answered only once.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the older single-Uri chooser path that fills mUploadMessage.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private Context mContext;
    private Activity mActivity;
    /**
     * Code for the storage permission request; onRequestPermissionsResult reacts only to this
     * code, so other codes, including the camera request's 1, get no handling there.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 123;

    TextView txt_hien_thi_qr, txt_ten_thuong_goi, txt_email;
    LinearLayout layout_qr;

    /**
     * The four by_ fields are the form fields of the login POST; they start empty and are filled
     * from the intent and then the session in onCreate.
     */
    String by_manv = "";
    String by_pass = "";
    /**
     * Path the login page should open: "../../../" plus id_he_thong by default, or the full
     * Duong_Dan_Thong_Bao extra when one was passed.
     */
    String by_link = "";
    String by_lang = "en";

    /**
     * Login endpoint that trang_chu posts to; set in onCreate.
     */
    String URL = "";

    SessionManager sessionManager;

    /**
     * These three hold the most recent row parsed by GetHeThongTheoNV; each row is copied into a
     * new Link_Chinh, so only the last one stays here.
     */
    String ma_he_thong = "";
    String ten_link = "";
    String hinh_anh_link = "";

    /**
     * Default is "kw", but Get_id_ma_he_thong overwrites it with the intent extra, which may be
     * null; onCreate restores "kw" after Get_Tab has run.
     */
    String id_he_thong = "kw";
    /**
     * Last value reported by the page through bao_yen_trang_truy_cap; ChonNgonNgu passes it on as
     * Duong_Dan_Thong_Bao so the new instance reopens the same page.
     */
    String trang_dang_truy_cap = "../../../kw";
    /**
     * Token read from the session and passed back to Kiem_Tra_Session_Dang_Nhap on logout.
     */
    String by_token = "";

    lang_chung lang_chung;
    lang_menu_trang_chu lang_menu_trang_chu;


    //lấy dường link
    String Duong_Dan_Thong_Bao = "";

    /**
     * Each bottom tab either restarts this activity with extras or reshapes the shared drawer. The
     * field initializer runs before onCreate, but the fields it reads are only used at click time,
     * after Anhxa has bound them.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                Intent intent;
                String URL_thong_bao;
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_trang_chu:
                            // Home tab: no Duong_Dan_Thong_Bao and no Tab extra, so the new
                            // instance opens the default by_link.
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("Tai_Khoan", by_manv);
                            intent.putExtra("Mat_Khau", by_pass);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;
                        case R.id.menu_thong_bao:
                            // The notifications tab sends this URL as Duong_Dan_Thong_Bao, so the
                            // new instance asks the login page to open it.
                            URL_thong_bao = "http://" + Server.localhost + "/kw/kwmis/byand_tb.php";
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("Tai_Khoan", by_manv);
                            intent.putExtra("Mat_Khau", by_pass);
                            intent.putExtra("Duong_Dan_Thong_Bao", URL_thong_bao);
                            intent.putExtra("Tab", "Thong_Bao");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;
                        case R.id.menu_link_chinh:
                            // The drawer is shared by two uses: the system list hides the menu and
                            // header and shows the ListView, while the personal tab does the
                            // reverse.
                            navigationView_Link_Chinh.getMenu().clear();
                            navigationView_Link_Chinh.getHeaderView(0).setVisibility(View.GONE);
                            ListView_Link_Chinh.setVisibility(View.VISIBLE);
                            drawerLayout.openDrawer(Gravity.START);
                            break;
                        case R.id.menu_nhac_nho:
                            Intent intent_nhac_nho = new Intent(getApplicationContext(), Activity_Nhac_Nho.class);
                            startActivity(intent_nhac_nho);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;
                        case R.id.menu_ca_nhan:
                            navigationView_Link_Chinh.getMenu().clear();
                            // The menu must be inflated before SetNgonNguTrangCaNhan, since that
                            // method looks items up with findItem and would get null on an empty
                            // menu.
                            navigationView_Link_Chinh.inflateMenu(R.menu.menu_ca_nhan);
                            SetNgonNguTrangCaNhan();
                            navigationView_Link_Chinh.getHeaderView(0).setVisibility(View.VISIBLE);
                            ListView_Link_Chinh.setVisibility(View.GONE);
                            drawerLayout.openDrawer(Gravity.START);
                            break;
                    }
                    return true;
                }
            };

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        lang_chung = new lang_chung();
        sessionManager = new SessionManager(MainActivity.this);
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetail();
        String mUser = user.get(SessionManager.TAI_KHOAN);
        String mPass = user.get(SessionManager.MAT_KHAU);
        String mLang = user.get(SessionManager.NGON_NGU);
        by_token = user.get(SessionManager.BY_TOKEN);

        // A missing saved language falls back to "en" for the shared strings.
        if (mLang != null) {
            lang_chung.chon_ngon_ngu_chung(mLang);
        } else {
            lang_chung.chon_ngon_ngu_chung("en");
        }

        Anhxa();
        // The spinner is shown and the WebView hidden until onPageFinished swaps them.
        loading.setVisibility(View.VISIBLE);
        trang_chu.setVisibility(View.GONE);
        Chon_LisView_Link_Chinh();
        Get_Thong_Tin_Dang_Nhap();
        Get_id_ma_he_thong();
        // id_he_thong + "" turns a null extra into the text "null", so Get_Tab gets a non-null
        // argument; only "../../kw" makes it check the home tab.
        Get_Tab(id_he_thong + "");
        sessionManager.Kiem_Tra_Session_Dang_Nhap(mUser, mPass, "");

        if (mUser != null) by_manv = mUser;
        if (mPass != null) by_pass = mPass;
        if (mLang != null) by_lang = mLang;
        // Get_id_ma_he_thong may have set id_he_thong to null; this restores "kw" before by_link
        // is built from it.
        if (id_he_thong == null) id_he_thong = "kw";

        URL = "http://" + Server.localhost + "/kw/kwmis/byand/dang_nhap_android.php";
        // Example: an id_ma_he_thong extra of "abc" gives by_link "../../../abc"; without the
        // extra it is "../../../kw".
        by_link = "../../../" + id_he_thong;
        Duong_Dan_Thong_Bao = getIntent().getStringExtra("Duong_Dan_Thong_Bao");
        if (Duong_Dan_Thong_Bao != null) by_link = Duong_Dan_Thong_Bao;

        String chon_ngon_ngu = getIntent().getStringExtra("Chon_Ngon_Ngu");
        // A language chosen in ChonNgonNgu overrides both the session language and any Ngon_Ngu
        // extra.
        if (chon_ngon_ngu != null) by_lang = chon_ngon_ngu;

        GetHeThongTheoNV();
        Lay_Thong_Bao_Moi_Nhat();
        Lay_Nhac_Nho_Moi_Nhat();

        // lang_menu_trang_chu must be set before checkPermission, whose dialog reads its strings,
        // and before Volley replies arrive, since Lay_Thong_Bao_Moi_Nhat reads lg_chua_them_email.
        lang_menu_trang_chu = new lang_menu_trang_chu();
        lang_menu_trang_chu.chon_ngon_ngu_trang_chu(by_lang);
        lang_menu_trang_chu.chon_ngon_ngu_ca_nhan(by_lang);
        SetNgonNguTrangChu();

        // Form-encoded body for postUrl; Uri.encode escapes each value, so a by_manv of "a b" is
        // sent as "a%20b" and a "&" inside the password cannot split the fields.
        String postData = "by_manv=" + Uri.encode(by_manv) + "&by_pass=" + Uri.encode(by_pass) + "&by_link=" + Uri.encode(by_link) + "&by_lang=" + Uri.encode(by_lang);

        WebSettings webSettings = trang_chu.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowContentAccess(true);

        // Asks for the camera at start-up with request code 1; the result is not handled in
        // onRequestPermissionsResult.
        int grant = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            String[] permission_list = new String[1];
            permission_list[0] = Manifest.permission.CAMERA;
            ActivityCompat.requestPermissions(this, permission_list, 1);
        }

        trang_chu.setWebChromeClient(new WebChromeClient() {

            //Undocumented openFileChooser callbacks, not part of the public API
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // WebView expects every file-chooser callback to be answered, so an earlier
                // pending one is answered with null before being replaced.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The platform builds the chooser intent from the page's accept types; if no
                // activity can take it, the callback is dropped and false tells WebView no chooser
                // opened.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            // Like the other openFileChooser overloads, this stores the single-Uri callback in
            // mUploadMessage and limits the picker to images, whatever acceptType says.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

        });


        // mActivity must be set before checkPermission, which uses it for the dialog and the
        // permission request.
        mContext = getApplicationContext();
        mActivity = MainActivity.this;
        checkPermission();

        // Without a network, no WebViewClient or JavaScript bridge is set and nothing is loaded;
        // the error text is shown in the QR text view instead.
        if (Kiem_tra_Internet.haveNetworkConnection(getApplicationContext())) {

            // The page calls back through window.HTMLOUT, the name used by the script in
            // setJavascript_trang_truy_cap.
            trang_chu.addJavascriptInterface(new JavaScriptInterface_trang_truy_cap(), "HTMLOUT");
            trang_chu.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded inside this same WebView instead of being handed to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs on each finished page: reveals the WebView, then asks the page to
                    // report which page it is.
                    loading.setVisibility(View.GONE);
                    trang_chu.setVisibility(View.VISIBLE);
                    setJavascript_trang_truy_cap();
                    // A logout request comes as a restart with the logout URL in
                    // Duong_Dan_Thong_Bao; once that page has loaded, the local session is ended
                    // too.
                    if (Duong_Dan_Thong_Bao != null && Duong_Dan_Thong_Bao.equals("http://" + Server.localhost + "/kw/kwmis/byand/dang_xuat_android.php")) {
                        sessionManager.logout(by_lang);
                        sessionManager.Kiem_Tra_Session_Dang_Nhap(by_manv, by_pass, by_token);
                    }
                }

            });

            trang_chu.postUrl(URL, postData.getBytes());
        } else {
            loading.setVisibility(View.GONE);
            trang_chu.setVisibility(View.GONE);
            txt_hien_thi_qr.setVisibility(View.VISIBLE);
            layout_qr.setVisibility(View.VISIBLE);
            txt_hien_thi_qr.setText(lang_chung.lg_loi_internet);
            txt_hien_thi_qr.setTextColor(Color.RED);
            txt_hien_thi_qr.setTextSize(30);
            txt_hien_thi_qr.setEnabled(false);
        }

    }

    //web sẽ truyền vào giao diện java, biến 'result'
    private void setJavascript_trang_truy_cap() {
        // Reads the value of the page element with id bao_dep_trang_truy_cap and passes it to the
        // bridge; if the page lacks that element the script throws before the call, and
        // trang_dang_truy_cap keeps its old value.
        trang_chu.loadUrl("javascript:( function () { var result = document.getElementById('bao_dep_trang_truy_cap').value;  window.HTMLOUT.bao_yen_trang_truy_cap(result);} ) ()");
    }

    //Java sẽ nhận biến result từ web
    class JavaScriptInterface_trang_truy_cap {
        @JavascriptInterface
        public void bao_yen_trang_truy_cap(String jsResult) {
            // Methods marked @JavascriptInterface are called on WebView's own background thread,
            // not the UI thread.
            Log.d("DAT", "java baoyen= " + jsResult);
            trang_dang_truy_cap = jsResult;
            // The page reporting "login.php" means the server is asking for a new login, so the
            // local session is ended.
            if (trang_dang_truy_cap.equals("login.php")) {
                sessionManager.logout(by_lang);
                sessionManager.Kiem_Tra_Session_Dang_Nhap(by_manv, by_pass, by_token);
            }

        }
    }

    private void quyen_truy_cap_tep() {
        trang_chu.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDescription, String mimetype,
                                        long contentLength) {
                // With storage permission, downloads go through the system DownloadManager into
                // the public Downloads folder, under a name guessed from the URL,
                // Content-Disposition and MIME type.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();

                //Notify client once download is completed!
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String filename = URLUtil.guessFileName(url, contentDescription, mimetype);

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                final DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dManager.enqueue(request);
                Toast.makeText(mContext, lang_menu_trang_chu.lg_dang_tai_tep, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void khong_co_quyen_truy_cap_tep() {
        trang_chu.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Without storage permission, the download URL is handed to whatever app handles
                // ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    protected void checkPermission() {
        //Check permission đối với devices từ Android 6.0 trở lên
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is missing, a rationale dialog or a direct request follows and the
            // download listener is chosen later in onRequestPermissionsResult; choosing the
            // dialog's neutral button leaves no listener set.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Kiểm tra quyền
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(lang_menu_trang_chu.lg_quyen_truy_cap_tep);
                    builder.setTitle(lang_menu_trang_chu.lg_xin_cap_quyen);
                    builder.setPositiveButton(lang_menu_trang_chu.lg_co, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSION_REQUEST_CODE);
                        }
                    });
                    builder.setNeutralButton(lang_menu_trang_chu.lg_khong, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // thực hiện request cho phép
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSION_REQUEST_CODE);
                }
            } else {
                quyen_truy_cap_tep();
            }
        } else {
            // Dưới Android 6.0 quyền đã được cấp khi cài đặt
            quyen_truy_cap_tep();
        }
    }

    //Kết quả yêu cầu cấp quyền ghi bộ nhớ ngoài
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array (an interrupted request) counts as denial and selects
            // the ACTION_VIEW download path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                quyen_truy_cap_tep();
            } else {
                khong_co_quyen_truy_cap_tep();
            }
        }
    }

    private void Get_Thong_Tin_Dang_Nhap() {
        // Either extra may be missing and set the field to null; onCreate then refills it from the
        // session when the session has a value.
        by_manv = getIntent().getStringExtra("Tai_Khoan");
        by_pass = getIntent().getStringExtra("Mat_Khau");

        String by_lang_get = getIntent().getStringExtra("Ngon_Ngu");
        if (by_lang_get != null) by_lang = by_lang_get;
    }

    private void Get_id_ma_he_thong() {
        id_he_thong = getIntent().getStringExtra("id_ma_he_thong");
        Log.d("log_id_ma_he_thong", id_he_thong + "");
    }

    /**
     * The argument is compared with "../../kw", the ma_he_thong of the home list entry, so opening
     * that entry checks the home tab. The Tab extra defaults to "Trang_Chu", which matches none of
     * the four names, so no item is checked by it.
     */
    public void Get_Tab(String trang_chu_hay_khong) {
        String gettab = getIntent().getStringExtra("Tab");
        String tab = "Trang_Chu";
        if (gettab != null) tab = gettab;

        BottomNavigationView bottomNav_tab = findViewById(R.id.bottom_navigationview_trang_chu);
        Menu menu_tab = bottomNav_tab.getMenu();
        if (tab.equals("Thong_Bao")) menu_tab.findItem(R.id.menu_thong_bao).setChecked(true);
        if (tab.equals("Nhac_Nho")) menu_tab.findItem(R.id.menu_nhac_nho).setChecked(true);
        if (tab.equals("He_Thong")) menu_tab.findItem(R.id.menu_link_chinh).setChecked(true);
        if (tab.equals("Ca_Nhan")) menu_tab.findItem(R.id.menu_ca_nhan).setChecked(true);

        if (trang_chu_hay_khong.equals("../../kw")) {
            menu_tab.findItem(R.id.menu_trang_chu).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Badge counts are refreshed on every back press, before the WebView history or the
        // activity is popped.
        Lay_Thong_Bao_Moi_Nhat();
        Lay_Nhac_Nho_Moi_Nhat();
        if (trang_chu.canGoBack()) {
            trang_chu.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Callback for the older openFileChooser overloads, which receive a single Uri instead of an
     * array.
     */
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Lollipop and later only REQUEST_SELECT_FILE is handled in this block; the scanner
        // result is still parsed below for every request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the chooser result into a Uri array, or null when the user
                // cancelled, which the page sees as no file chosen.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled picker or missing data sends null, so the page is still answered.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode != IntentIntegrator.REQUEST_CODE) {
            Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }

        //kết quả quét mã QR
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, and nothing happens.
            if (result.getContents() != null) {
                String ket_qua_quet_qr = result.getContents();

                String kiem_tra_http = "";
                String kiem_tra_https = "";

                if (ket_qua_quet_qr.length() >= 8) {
                    kiem_tra_http = ket_qua_quet_qr.substring(0, 7);
                    kiem_tra_https = ket_qua_quet_qr.substring(0, 8);
                }

                if (kiem_tra_http.equals("http://") || kiem_tra_https.equals("https://")) {
                    // A scanned web address is opened by restarting with it as
                    // Duong_Dan_Thong_Bao, so it is loaded after the login POST.
                    Intent intent_qr = new Intent(getApplicationContext(), MainActivity.class);
                    intent_qr.putExtra("Tai_Khoan", by_manv);
                    intent_qr.putExtra("Mat_Khau", by_pass);
                    intent_qr.putExtra("Duong_Dan_Thong_Bao", ket_qua_quet_qr);
                    intent_qr.putExtra("Tab", "Ca_Nhan");
                    startActivity(intent_qr);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    // Any other scanned text replaces the WebView on screen, and the text view is
                    // enabled, unlike in the offline message.
                    loading.setVisibility(View.GONE);
                    trang_chu.setVisibility(View.GONE);
                    txt_hien_thi_qr.setVisibility(View.VISIBLE);
                    layout_qr.setVisibility(View.VISIBLE);
                    txt_hien_thi_qr.setEnabled(true);
                    txt_hien_thi_qr.setText(ket_qua_quet_qr);
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void Lay_Thong_Bao_Moi_Nhat() {
        RequestQueue requestQueue = Server.Hang_Doi(getApplicationContext());
        String duongdan = Server.duong_dan_kiem_tra_so_thong_bao_moi;

        // The reply is a JSON array; each element overwrites the header name, email and badge, so
        // the last element wins. JSON errors are only logged, and network errors are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, duongdan,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    final String So_Thong_Bao_Moi = jsonObject.getString("So_Thong_Bao_Moi");
                                    final String ten_thuong_goi = jsonObject.getString("ten_thuong_goi");
                                    String email = jsonObject.getString("email");
                                    // An empty email shows a placeholder and makes the email line
                                    // open the account page (the same URL as the change-password
                                    // item).
                                    if (email.equals("")) {
                                        email = lang_menu_trang_chu.lg_chua_them_email;
                                        txt_email.setOnClickListener(new View.OnClickListener() {
                                            String URL_doimk = "http://" + Server.localhost + "/kw/kwmis/?byand";

                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                intent.putExtra("Tai_Khoan", by_manv);
                                                intent.putExtra("Mat_Khau", by_pass);
                                                intent.putExtra("Duong_Dan_Thong_Bao", URL_doimk);
                                                intent.putExtra("Tab", "Ca_Nhan");
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                                            }
                                        });
                                    }

                                    // Example: ten_thuong_goi "An" and by_manv "123" show "An
                                    // (123)".
                                    txt_ten_thuong_goi.setText(ten_thuong_goi + " (" + by_manv + ")");
                                    txt_email.setText(email);

                                    // A count of "0" skips showBadge, so a badge shown earlier
                                    // stays as it was.
                                    if (!So_Thong_Bao_Moi.equals("0")) {
                                        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigationview_trang_chu);
                                        showBadge(MainActivity.this, bottomNav, R.id.menu_thong_bao, So_Thong_Bao_Moi);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                // The request body carries only the employee code; String.valueOf turns a null
                // by_manv into the text "null".
                param.put("POST_Ma_Nhan_Vien", String.valueOf(by_manv));
                return param;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void Lay_Nhac_Nho_Moi_Nhat() {
        RequestQueue requestQueue = Server.Hang_Doi(getApplicationContext());
        String duongdan = Server.duong_dan_kiem_tra_so_nhac_nho_moi;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, duongdan,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // Unlike the notification reply, this one is a single JSON object.
                                JSONObject jsonObject = new JSONObject(response);
                                final String So_Nhac_Nho_Moi = jsonObject.getString("So_Nhac_Nho_Moi");
                                if (!So_Nhac_Nho_Moi.equals("0")) {
                                    BottomNavigationView bottomNav = findViewById(R.id.bottom_navigationview_trang_chu);
                                    showBadge(MainActivity.this, bottomNav, R.id.menu_nhac_nho, So_Nhac_Nho_Moi);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("POST_Ma_Nhan_Vien", String.valueOf(by_manv));
                return param;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void GetHeThongTheoNV() {
        RequestQueue requestQueue = Server.Hang_Doi(getApplicationContext());
        String duongdan = Server.duong_dan_link_chinh;

        // Each row of the JSON array is appended after the home entry, and the adapter is told to
        // redraw for every row.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, duongdan,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ma_he_thong = jsonObject.getString("ma_he_thong");
                                    ten_link = jsonObject.getString("ten_link");
                                    hinh_anh_link = jsonObject.getString("hinh_anh_link");

                                    // A blank image name gets a fixed placeholder image URL; any
                                    // other name is treated as a file in the Upload/link_phu
                                    // folder on Server.localhost.
                                    if (hinh_anh_link.trim().equals("")) {
                                        hinh_anh_link = "https://upload.wikimedia.org/wikipedia/commons/thumb/a/ac/No_image_available.svg/300px-No_image_available.svg.png";
                                    } else {
                                        hinh_anh_link = "http://" + Server.localhost + "/kw/kwmis/Upload/link_phu/" + hinh_anh_link;
                                    }

                                    Mang_Link_Chinh.add
                                            (new Link_Chinh(ma_he_thong,
                                                    ten_link,
                                                    hinh_anh_link));
                                    Link_Chinh_Adapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("POST_Ma_Nhan_Vien", String.valueOf(by_manv));
                param.put("POST_Ngon_Ngu", String.valueOf(by_lang));

                return param;
            }
        };
        requestQueue.add(stringRequest);
    }

    public static Object getOrNull(JSONObject jsonObj, String key) {
        // JSONObject.optString with a null fallback returns null for a missing key instead of
        // throwing; a present value comes back as its string form.
        return jsonObj.optString(key, null);
    }

    public Object getItem(int i) {
        // Index i is the list position given by the ListView, which matches Mang_Link_Chinh
        // because the adapter is built on that list.
        return Mang_Link_Chinh.get(i);
    }

    //Xử lý click item listview
    private void Chon_LisView_Link_Chinh() {
        ListView_Link_Chinh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                // Offline clicks only show a toast; the drawer is closed either way.
                if (Kiem_tra_Internet.haveNetworkConnection(getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                    // The new instance reads id_ma_he_thong through Get_id_ma_he_thong and builds
                    // by_link from it.
                    intent.putExtra("id_ma_he_thong", ((Link_Chinh) getItem(i)).getMa_he_thong());
                    intent.putExtra("Tai_Khoan", by_manv);
                    intent.putExtra("Mat_Khau", by_pass);
                    intent.putExtra("Tab", "He_Thong");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    Kiem_tra_Internet.ShowToast_short(getApplicationContext(), lang_chung.lg_loi_internet);
                }
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_qr:
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                // The scan result comes back through onActivityResult.
                intentIntegrator.initiateScan();
                break;
            case R.id.menu_doi_mk:
                String URL_doimk = "http://" + Server.localhost + "/kw/kwmis/?byand";
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("Tai_Khoan", by_manv);
                intent.putExtra("Mat_Khau", by_pass);
                intent.putExtra("Duong_Dan_Thong_Bao", URL_doimk);
                intent.putExtra("Tab", "Ca_Nhan");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.menu_thoat:
                // Before logout, all reminders are cancelled; the new instance loads the logout
                // URL and ends the session in onPageFinished, and finish drops this instance.
                Activity_Nhac_Nho.huy_tat_ca_nhac_nho(this);
                String URL_thoat = "http://" + Server.localhost + "/kw/kwmis/byand/dang_xuat_android.php";
                Intent intent_thoat = new Intent(getApplicationContext(), MainActivity.class);
                intent_thoat.putExtra("Tai_Khoan", by_manv);
                intent_thoat.putExtra("Mat_Khau", by_pass);
                intent_thoat.putExtra("Duong_Dan_Thong_Bao", URL_thoat);
                intent_thoat.putExtra("Tab", "Ca_Nhan");
                startActivity(intent_thoat);
                finish();
                break;

            case R.id.menu_vi:
                ChonNgonNgu("vi");
                break;
            case R.id.menu_en:
                ChonNgonNgu("en");
                break;
            case R.id.menu_tw:
                ChonNgonNgu("tw");
                break;

        }
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void ChonNgonNgu(String by_ngon_ngu) {
        // The new language is saved with the current credentials and the Firebase token, so it
        // also applies on later launches.
        sessionManager.createSession(by_manv, by_pass, FirebaseInstanceId.getInstance().getToken(), by_ngon_ngu);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("Tai_Khoan", by_manv);
        intent.putExtra("Mat_Khau", by_pass);
        intent.putExtra("Chon_Ngon_Ngu", by_ngon_ngu);
        // Reopens the page the bridge last reported, or "../../../kw" if none was reported.
        intent.putExtra("Duong_Dan_Thong_Bao", trang_dang_truy_cap);
        intent.putExtra("Tab", "Ca_Nhan");
        startActivity(intent);
        overridePendingTransition(R.anim.godown, R.anim.goup);
    }

    public void SetNgonNguTrangChu() {
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigationview_trang_chu);
        Menu menu = bottomNav.getMenu();
        menu.findItem(R.id.menu_trang_chu).setTitle(lang_menu_trang_chu.lg_trang_chu);
        menu.findItem(R.id.menu_thong_bao).setTitle(lang_menu_trang_chu.lg_thong_bao);
        menu.findItem(R.id.menu_nhac_nho).setTitle(lang_menu_trang_chu.lg_nhac_nho);
        menu.findItem(R.id.menu_ca_nhan).setTitle(lang_menu_trang_chu.lg_ca_nhan);
        menu.findItem(R.id.menu_link_chinh).setTitle(lang_menu_trang_chu.lg_menu);

        // Inserted at index 0 so the home entry stays first; its ma_he_thong "../../kw" is the
        // value Get_Tab checks for.
        Mang_Link_Chinh.add(0, new Link_Chinh("../../kw", lang_menu_trang_chu.lg_trang_chu, "http://" + Server.localhost + "/kw/kwmis/Upload/link_phu/home.png"));
    }

    public void SetNgonNguTrangCaNhan() {
        Menu menu = navigationView_Link_Chinh.getMenu();
        menu.findItem(R.id.menu_cong_cu).setTitle(lang_menu_trang_chu.lg_cong_cu);
        menu.findItem(R.id.menu_qr).setTitle(lang_menu_trang_chu.lg_quet_ma_vach);
        menu.findItem(R.id.menu_ngon_ngu).setTitle(lang_menu_trang_chu.lg_ngon_ngu);
        menu.findItem(R.id.menu_en).setTitle(lang_menu_trang_chu.lg_tieng_anh);
        menu.findItem(R.id.menu_vi).setTitle(lang_menu_trang_chu.lg_tieng_viet);
        menu.findItem(R.id.menu_tw).setTitle(lang_menu_trang_chu.lg_tieng_hoa);
        menu.findItem(R.id.menu_nguoi_dung).setTitle(lang_menu_trang_chu.lg_ca_nhan);
        menu.findItem(R.id.menu_doi_mk).setTitle(lang_menu_trang_chu.lg_doi_mat_khau);
        menu.findItem(R.id.menu_thoat).setTitle(lang_menu_trang_chu.lg_thoat);
    }

    /**
     * Removes any old badge first, then adds a new one as the item view's last child. value must
     * be decimal text or parseInt throws; "150" is shown as "99+" at size 8, while "7" is shown as
     * "7" at size 11.
     */
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, @IdRes int itemId, String value) {
        removeBadge(bottomNavigationView, itemId);
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        View badge = LayoutInflater.from(context).inflate(R.layout.layout_news_badge, bottomNavigationView, false);
        TextView text = badge.findViewById(R.id.badge_text_view);

        if (Integer.parseInt(value) >= 100) {
            text.setTextSize(8);
            value = "99+";
        } else {
            text.setTextSize(11);
        }
        text.setText(value);
        itemView.addView(badge);
    }

    public static void removeBadge(BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // A third child is taken to be the badge added by showBadge and removed; an item with
        // fewer children is left alone.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }

    // ánh xạ
    private void Anhxa() {
        drawerLayout = findViewById(R.id.drawerlayout);
        navigationView_Link_Chinh = findViewById(R.id.navigationview_link_chinh);
        ListView_Link_Chinh = findViewById(R.id.ListView_link_chinh);
        loading = findViewById(R.id.loading);
        // The list and adapter are created here, so Anhxa must run before SetNgonNguTrangChu or
        // any Volley reply touches Mang_Link_Chinh.
        Mang_Link_Chinh = new ArrayList<>();
        Link_Chinh_Adapter = new Link_Chinh_Adapter(Mang_Link_Chinh, getApplicationContext());
        ListView_Link_Chinh.setAdapter(Link_Chinh_Adapter);
        trang_chu = findViewById(R.id.WebViewTrangChu);

        navigationView_Link_Chinh.setNavigationItemSelectedListener(this);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigationview_trang_chu);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        txt_hien_thi_qr = findViewById(R.id.TextView_QR);
        layout_qr = findViewById(R.id.Layout_qr);

        // navListener shows and hides this header through getHeaderView(0); the header text views
        // filled by Lay_Thong_Bao_Moi_Nhat come from it.
        View headerLayout = navigationView_Link_Chinh.inflateHeaderView(R.layout.dau_trang_ca_nhan);
        txt_ten_thuong_goi = headerLayout.findViewById(R.id.TextView_ten_thuong_goi);
        txt_email = headerLayout.findViewById(R.id.TextView_email);
    }
}
