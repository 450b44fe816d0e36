package com.weltetia.launcher.bean;

import android.text.TextUtils;

import com.weltetia.launcher.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
   支付配置bean，pay_config Base64 解码后的 JSON
 */

public class ConfigBean implements Serializable {
    private boolean defaultBrowser;                        //默认是否用浏览器打开
    private List<RuleBean> rule = new ArrayList<>();       //按 url 片段匹配的规则

    public boolean isDefaultBrowser() {
        return defaultBrowser;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    /**
     * The first rule with a url part that the url contains decides; otherwise defaultBrowser.
     */
    public boolean opensInBrowser(String url) {
        List<ConfigBean.RuleBean> ruleList = getRule();
        for (int i = 0; i < ruleList.size(); i++) {
            boolean isIntent = ruleList.get(i).isIsBrowser();
            String[] spiltList = ruleList.get(i).getUrl().split(",");
            for (String name : spiltList) {
                LogUtil.d("url name:" + name + " " + isIntent);
                if (!TextUtils.isEmpty(name) && url.contains(name)) {
                    LogUtil.d("----include payUrl:" + name + " " + isIntent);
                    return isIntent;
                }
            }
        }
        return isDefaultBrowser();
    }

    public static class RuleBean implements Serializable {
        private String url;                                //逗号分隔的 url 片段
        private boolean isBrowser;                         //匹配时是否用浏览器打开

        public String getUrl() {
            return url;
        }

        public boolean isIsBrowser() {
            return isBrowser;
        }
    }
}
