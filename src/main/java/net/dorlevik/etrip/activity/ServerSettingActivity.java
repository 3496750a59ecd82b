/*
 * Shows and edits the scheme, host and port used for HTTP requests. initView fills the form from
 * values stored through SPUtil, falling back to defaults when nothing is stored. Tapping the type
 * label opens an action sheet offering "http" and "https". The save button rejects an empty host
 * or port; otherwise resetHttp applies the values to Constants, resets ApiRequest, stores the
 * values under the same keys initView reads, and closes the screen.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.ActionSheetDialog;

public class ServerSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView httpType;
    private EditText httpIp;
    private EditText httpPort;
    /**
     * Options for the type sheet, in the order they are added; the sheet listener maps a clicked
     * item back into this array by position, so the order must stay fixed.
     */
    private String[] types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        initView();
    }

    private void initView() {
        TextView title_top = findViewById(R.id.title_top);
        title_top.setText("服务器设置");
        findViewById(R.id.title_back).setOnClickListener(this);

        TextView title_right = findViewById(R.id.title_right);
        title_right.setText("保存");
        title_right.setOnClickListener(this);

        types = new String[]{"http", "https"};
        httpType = findViewById(R.id.http_type);
        httpType.setOnClickListener(this);

        httpIp = findViewById(R.id.http_ip);
        httpPort = findViewById(R.id.http_port);

        // These keys are the ones resetHttp writes, so a saved server appears here the next time
        // the screen opens; each key has its own fallback when nothing is stored.
        String type = SPUtil.getStringData("http_type", "http", this, true);
        String ip = SPUtil.getStringData("http_ip_v2", "203.0.113.10", this, true);
        String port = SPUtil.getStringData("http_port", "48080", this, true);
        httpType.setText(type);
        httpIp.setText(ip);
        httpPort.setText(port);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.http_type:
                showChooseTypeDialog();
                break;
            case R.id.title_right:
                // The type is not checked for emptiness because it only ever comes from the stored
                // value or from the sheet.
                String type = httpType.getText().toString().trim();
                String ip = httpIp.getText().toString().trim();
                String port = httpPort.getText().toString().trim();
                if (TextUtils.isEmpty(ip)) {
                    UiManager.getInstance().showShortToast("请填写http服务器ip");
                } else if (TextUtils.isEmpty(port)) {
                    UiManager.getInstance().showShortToast("请填写http服务器端口");
                } else {
                    resetHttp(type, ip, port);
                }
                break;
        }
    }

    private void showChooseTypeDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .isAutoDismiss(true);
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The sheet index is treated as one-based here: which 1 gives types[0] "http" and
                // which 2 gives types[1] "https".
                httpType.setText(types[which - 1]);
            }
        };

        for (String type : types) {
            ActionSheetDialog.SheetItemColor color = ActionSheetDialog.SheetItemColor.BLACK;
            // The type currently shown in the label is drawn green, so the sheet marks the active
            // choice.
            if (type.equals(httpType.getText().toString())) {
                color = ActionSheetDialog.SheetItemColor.GREEN;
            }
            actionSheetDialog.addSheetItem(type, color, listener);
        }

        actionSheetDialog.show();
    }

    private void resetHttp(String type, String ip, String port) {
        // 修改http请求地址url
        Constants.setService(type, ip, port);

        // 重置服务器之后，需要重置ApiRequest
        ApiRequest.reset();

        // Written under the same keys initView reads, so the form shows these values the next time
        // it opens.
        SPUtil.putStringData("http_ip_v2", ip, this, true);
        SPUtil.putStringData("http_port", port, this, true);
        SPUtil.putStringData("http_type", type, this, true);

        onBackPressed();
    }
}
