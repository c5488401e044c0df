/*
 * Sets an automation window from 22:00 today to 06:00 the next day with
 * getTimeAfterSetHourOfTheDay. It checks that the end falls after the coming midnight and that
 * both times format back to their hours.
 */
package com.dalvevio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The active hours of an automation as AutomationEffectiveTimePeriodActivity sets them and AutomationEditActivity shows them. */
public class AutomationRulesTest {
    @Test
    public void hoursPastMidnightEndOnTheNextDay() {
        OgeAutomationModel model = new OgeAutomationModel();
        // false keeps today's date, while true moves the hour to the next day, which the
        // comparison with tomorrow's midnight confirms.
        model.setStartTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false, 22));
        model.setEndTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(true, 6));
        assertTrue(model.getEndTime() > model.getStartTime());
        assertTrue(model.getEndTime() > OgeAutomationModel.getTomorrowZeroSecond());
        assertEquals("22:00", OgeAutomationModel.getTimeFormatString(model.getStartTime()));
        assertEquals(6, OgeAutomationModel.getTimeFormatStringHH(model.getEndTime()));
    }
}
