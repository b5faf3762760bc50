package com.privaro.quademex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.quademex.Backend;
import com.quademex.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 and 9: the message list and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AccountBase {

    /**
     * Read and unread rows are told apart by the title's text colour.
     */
    private int titleColour(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.xiaoxi_biaoti)).getCurrentTextColor();
    }

    @Test
    public void theListShowsReadAndUnreadAndARowMarksItReadAndOpensTheCustomer() throws Exception {
        Backend.login(app);
        XiaoxiXiangqingActivity messages = open(XiaoxiXiangqingActivity.class);
        ListView list = messages.findViewById(R.id.xiaoxi_xiangqing_listview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // 4 messages + footer
        // The expected colours are taken from resources rather than hard-coded.
        int read = messages.getResources().getColor(com.amap.api.navi.R.color.ns_radio_group_text_color_selector_night);
        int unread = messages.getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg);
        assertEquals(read, titleColour(list, 0));
        assertEquals(unread, titleColour(list, 1));
        // Row 1 is the unread message used below.
        assertEquals("客户杨磊已到场阳光新城", text(list.getAdapter().getView(1, null, list), R.id.xiaoxi_biaoti));

        // Tapping the row opens the customer with the message's uid and id extras.
        list.getAdapter().getView(1, null, list).findViewById(R.id.zhannei_xiaoxi_item_layout).performClick();
        Intent customer = opened(messages, KehuPersonDataActivity.class);
        assertEquals("2006", customer.getStringExtra("uid"));
        assertEquals("3003", customer.getStringExtra("id"));
        // The list reloads with the same count, and the tapped row now shows the read colour.
        Backend.waitFor(() -> list.getAdapter().getCount() == 5 && titleColour(list, 1) == read);
    }

    @Test
    public void feedbackRefusesEmptyContentAndSendsItToTheServer() throws Exception {
        Backend.login(app);
        YijianFankuiActivity feedback = open(YijianFankuiActivity.class);
        // With both fields empty, the content is reported.
        click(feedback, R.id.yijianfankui_ok_btn);
        assertEquals("内容不能为空", toast());
        type(feedback, R.id.yijianfankui_neirong, "希望增加地图找房");
        type(feedback, R.id.yijianfankui_shoujihaoma, Backend.MOBILE);
        click(feedback, R.id.yijianfankui_ok_btn);
        waitToast("感谢您的反馈");
        // Both fields are cleared after a successful send.
        assertEquals("", text(feedback, R.id.yijianfankui_neirong));
        assertEquals("", text(feedback, R.id.yijianfankui_shoujihaoma));
    }

    @Test
    public void aMessageDetailShowsTheHourItWasSent() throws Exception {
        String uid = Backend.login(app);
        // The detail screen is opened directly, with the extras it needs: message id, uid and
        // token.
        Intent intent = new Intent(app, ZhanneiXiaoxiXiangqinActivity.class)
                .putExtra("id", "3003").putExtra("uid", uid).putExtra("token", pref("token"));
        ZhanneiXiaoxiXiangqinActivity detail = open(ZhanneiXiaoxiXiangqinActivity.class, intent);
        Backend.waitFor(() -> text(detail, R.id.zhannei_title).equals("客户杨磊已到场阳光新城"));
        // The send time is shown to the minute, as yyyy-MM-dd HH:mm.
        assertEquals("2024-03-06 15:00", text(detail, R.id.zhannei_time));
    }
}
