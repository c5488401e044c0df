package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/** The device tab's plug row finds its kind's icon in the bundled icon list. */
public class DeviceIconTest extends AppTest {

    @Test
    public void thePlugRowFindsThePlugIcon() throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        ExpandableListView list = main.findViewById(R.id.lv_devlist);
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        View[] row = new View[1];
        AppDriver.waitFor(() -> (row[0] = plugRow(list)) != null, 10);
        assertTrue("no row shows the plug", row[0] != null);
        long position = list.getExpandableListPosition(list.getPositionForView(row[0]));
        OgeCommonDeviceModel plug = (OgeCommonDeviceModel) list.getExpandableListAdapter().getChild(
                ExpandableListView.getPackedPositionGroup(position), ExpandableListView.getPackedPositionChild(position));
        assertEquals("android.resource://cc.skyduino.volvotech/drawable/icon_plug_on", plug.getDeviceIconUri());
    }

    private static View plugRow(ExpandableListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            if (name != null && name.getText().toString().contains(AppDriver.plug.getName())) {
                return row;
            }
        }
        return null;
    }
}
