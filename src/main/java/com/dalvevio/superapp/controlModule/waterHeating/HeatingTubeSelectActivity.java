/*
 * Lets the user switch six heating tubes on or off, shown as selectable text views, and returns
 * the updated device model to the caller. init titles the screen by the model's intent type and
 * marks each tube selected when its bit, 0 to 5, is clear in the model's heating byte. Taps toggle
 * selection in onViewClicked. The confirm action calls finishWithResult, which rebuilds the byte
 * from the selections and finishes with the intent type, 6 or 7, as the result code.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

public class HeatingTubeSelectActivity extends BaseControlActivity {
    NavigationBar navigationBar;
    TextView tubeOne;
    TextView tubeTwo;
    TextView tubeThree;
    TextView tubeFour;
    TextView tubeFive;
    TextView tubeSix;

    private OgeWaterHeatingModel deviceModel;
    /**
     * Bits 0 to 5 map to tubes one to six; bits 6 and 7 are never changed here.
     */
    private byte heatingData;

    private void init() {
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // Intent types 6 and 7 choose the title; for any other value the title is left unchanged.
        if (deviceModel.getIntentType() == 6)
            navigationBar.setText(getString(R.string.waterHeaterTube));
        else if (deviceModel.getIntentType() == 7)
            navigationBar.setText(getString(R.string.heatingTimer));

        navigationBar.setRightTextAndIcon(getResources().getString(R.string.sure),
                getResources().getDrawable(R.mipmap.tenimg));
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any intent type other than 6 or 7, the confirm action does nothing.
                if (deviceModel.getIntentType() == 6)
                    finishWithResult(6);
                else if (deviceModel.getIntentType() == 7)
                    finishWithResult(7);
            }
        });

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // A cleared bit marks a selected tube
        heatingData = deviceModel.getHeatingData();
        // A heating byte of 0x3C has bits 0 and 1 clear, so tubes one and two start selected and
        // tubes three to six do not.
        if ((heatingData & 0x01) != 1)
            tubeOne.setSelected(true);
        if ((heatingData & 0x0002) != 2)
            tubeTwo.setSelected(true);
        if ((heatingData & 0x0004) != 4)
            tubeThree.setSelected(true);
        if ((heatingData & 0x0008) != 8)
            tubeFour.setSelected(true);
        if ((heatingData & 0x0010) != 16)
            tubeFive.setSelected(true);
        if ((heatingData & 0x0020) != 32)
            tubeSix.setSelected(true);

    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.mNavTimingList);
        tubeOne = (TextView) findViewById(R.id.mTvHeatingTubeOne);
        tubeTwo = (TextView) findViewById(R.id.mTvHeatingTubeTwo);
        tubeThree = (TextView) findViewById(R.id.mTvHeatingTubeThree);
        tubeFour = (TextView) findViewById(R.id.mTvHeatingTubeFour);
        tubeFive = (TextView) findViewById(R.id.mTvHeatingTubeFive);
        tubeSix = (TextView) findViewById(R.id.mTvHeatingTubeSix);
    }

    private void setClickListeners() {
        // Every tube routes to onViewClicked, which picks the tube by its view id.
        tubeOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tubeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tubeThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tubeFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tubeFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tubeSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void finishWithResult(int resultCode) {
        // Each line clears the tube's bit when it is selected (0xFE is every bit except bit 0) and
        // sets the bit otherwise. Start from 0x3C with tube one unselected and tubes two and three
        // selected. Setting bit 0 gives 0x3D, bit 1 stays clear, and clearing bit 2 gives 0x39.
        // Bits 3 to 5 stay set, so the result is 0x39.
        heatingData = (byte) (tubeOne.isSelected() ? (heatingData & 0xFE) : (heatingData | 0x01));
        heatingData = (byte) (tubeTwo.isSelected() ? (heatingData & 0xFD) : (heatingData | 0x02));
        heatingData = (byte) (tubeThree.isSelected() ? (heatingData & 0xFB) : (heatingData | 0x04));
        heatingData = (byte) (tubeFour.isSelected() ? (heatingData & 0xF7) : (heatingData | 0x08));
        heatingData = (byte) (tubeFive.isSelected() ? (heatingData & 0xEF) : (heatingData | 0x10));
        heatingData = (byte) (tubeSix.isSelected() ? (heatingData & 0xDF) : (heatingData | 0x20));

        // The result carries the whole model, with only its heating byte changed here.
        deviceModel.setHeatingData(heatingData);
        Intent intent = new Intent();
        intent.putExtra("OgeCommonDeviceModel", deviceModel);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // stays above setContentWithStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_heating_tube_select);
        bindViews();
        // Listeners are attached before init sets the starting selection; setSelected does not
        // fire click listeners, so nothing is toggled then.
        setClickListeners();
        init();
    }

    /**
     * Flips the tapped tube's selected state. Nothing reaches the model until the confirm action
     * runs finishWithResult.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvHeatingTubeOne:
                if (tubeOne.isSelected())
                    tubeOne.setSelected(false);
                else
                    tubeOne.setSelected(true);
                break;
            case R.id.mTvHeatingTubeTwo:
                if (tubeTwo.isSelected())
                    tubeTwo.setSelected(false);
                else
                    tubeTwo.setSelected(true);
                break;
            case R.id.mTvHeatingTubeThree:
                if (tubeThree.isSelected())
                    tubeThree.setSelected(false);
                else
                    tubeThree.setSelected(true);
                break;
            case R.id.mTvHeatingTubeFour:
                if (tubeFour.isSelected())
                    tubeFour.setSelected(false);
                else
                    tubeFour.setSelected(true);
                break;
            case R.id.mTvHeatingTubeFive:
                if (tubeFive.isSelected())
                    tubeFive.setSelected(false);
                else
                    tubeFive.setSelected(true);
                break;
            case R.id.mTvHeatingTubeSix:
                if (tubeSix.isSelected())
                    tubeSix.setSelected(false);
                else
                    tubeSix.setSelected(true);
                break;
        }
    }
}
