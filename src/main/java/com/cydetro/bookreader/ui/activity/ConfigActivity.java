/*
 * Settings screen with rows for reader gender, language and cache, plus privacy-policy and back
 * buttons. ConfigActivity_ViewBinding fills the three row fields and routes every tap to click.
 * initData writes each row's current value. click opens a SelectDialog or VerifyDialog whose
 * callbacks save the new choice, update the row and, for gender and language, relaunch
 * MainActivity.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.LocaleConfig;
import presenter.BasePresenter;
import app.reader.page.FileConstants;
import app.prefs.AccountManager;
import app.ui.dialog.SelectDialog;
import app.ui.dialog.VerifyDialog;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.widget.ItemSetting;

public class ConfigActivity extends BaseActivity<BasePresenter> {
    /**
     * The three rows are set by ConfigActivity_ViewBinding, which must run before initData or
     * click touch them.
     */
    public ItemSetting lan;

    public ItemSetting cache;

    public ItemSetting gender;

    @Override
    public int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The first two descriptions follow the inherited isMale and isTraditional flags.
        // The cache row shows the current size of cacheDir.
        gender.setDesc(isMale ? R.string.mannovel : R.string.womannoval);
        lan.setDesc(isTraditional ? R.string.tw : R.string.cn);
        cache.setDesc(FileConstants.getDirSize(FileConstants.cacheDir));
    }

    public static void start(Context context){
        Intent intent = new Intent(context,ConfigActivity.class);
        context.startActivity(intent);
    }

    /**
     * One click handler for all five bound views, chosen by view id; an id not listed has no
     * effect.
     */
    public void click(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.policy:
                AppUtils.logEventPair("zy_other_sets_click","can","policy");
                // Opens the privacy policy page in WebActivity.
                WebActivity.startWeb(this, "http://www.policy-site.example/policy/privacy.html");
                break;
            case R.id.gender:
                AppUtils.logEventPair("zy_other_click","can","gender");
                SelectDialog genderDialog = new SelectDialog(this);
                // The first option means male. Each branch acts only when the stored
                // AccountManager choice differs, so picking the current value does nothing.
                genderDialog.setCallback(new SelectDialog.SelectCallback() {
                    @Override
                    public void onFirstOption() {
                        if (!AccountManager.isUserGman()){
                            AppUtils.logEventPair("zy_other_sets_gender_witch","can","M");
                            gender.setDesc(R.string.mannovel);
                            AccountManager.setUserGman(true);
                            // The preference is saved before MainActivity is relaunched.
                            MainActivity.launch(ConfigActivity.this);
                        }
                    }

                    @Override
                    public void onSecondOption() {
                        if (AccountManager.isUserGman()){
                            AppUtils.logEventPair("zy_other_sets_gender_witch","can","F");
                            gender.setDesc(R.string.womannoval);
                            AccountManager.setUserGman(false);
                            MainActivity.launch(ConfigActivity.this);
                        }
                    }
                });
                // The preselected option comes from the inherited isMale flag.
                genderDialog.setSelection(isMale);
                genderDialog.show();
                break;
            case R.id.lan:
                AppUtils.logEventPair("zy_other_click","can","lang");
                SelectDialog lanDialog = new SelectDialog(this);
                // The first option is zh_tw and the second zh_cn; as with gender, a branch runs
                // only on a real change of LocaleConfig.
                lanDialog.setCallback(new SelectDialog.SelectCallback() {
                    @Override
                    public void onFirstOption() {
                        if (!LocaleConfig.isTraditional()){
                            AppUtils.logEventPair("zy_other_sets_lang_witch","can","zh_tw");
                            lan.setDesc(R.string.tw);
                            LocaleConfig.setLanguage(ConfigActivity.this,"zh_tw");
                            MainActivity.launch(ConfigActivity.this);
                        }
                    }

                    @Override
                    public void onSecondOption() {
                        if (LocaleConfig.isTraditional()){
                            AppUtils.logEventPair("zy_other_sets_lang_witch","can","zh_cn");
                            lan.setDesc(R.string.cn);
                            LocaleConfig.setLanguage(ConfigActivity.this,"zh_cn");
                            MainActivity.launch(ConfigActivity.this);
                        }
                    }
                });
                // Unlike the gender dialog, this one replaces the default title and button labels,
                // so the labels must follow the callback order: oneButton is tw (first option),
                // twoButton is cn (second).
                lanDialog.titleText.setText(R.string.lan);
                lanDialog.oneButton.setText(R.string.tw);
                lanDialog.twoButton.setText(R.string.cn);
                lanDialog.setSelection(LocaleConfig.isTraditional());
                lanDialog.show();
                break;
            case R.id.cache:
                AppUtils.logEventPair("zy_other_sets_click","can","cache");
                VerifyDialog dialog = new VerifyDialog(this);
                dialog.setCallback(new VerifyDialog.VerifyCallback() {
                    @Override
                    public void onConfirm() {
                        // The directory is emptied and then deleted before its size is read again,
                        // so the row shows the size after clearing.
                        FileConstants.clearDir(FileConstants.cacheDir);
                        FileConstants.deleteDir(FileConstants.cacheDir);
                        cache.setDesc(FileConstants.getDirSize(FileConstants.cacheDir));
                        AppUtils.showToastRes(R.string.clearalready);
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                break;
        }
    }
}
