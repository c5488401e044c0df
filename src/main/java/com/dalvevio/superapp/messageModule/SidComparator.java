/*
 * Sorts user messages by sid from highest to lowest, as a Kotlin two-argument function used for
 * sorting.
 */
package com.dalvevio.superapp.messageModule;

import com.dalvevio.data.model.OgeUserMessage;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class SidComparator extends Lambda implements Function2 {
  public static final SidComparator INSTANCE = new SidComparator();

  SidComparator() {
    super(2);
  }


  public final Integer compare(OgeUserMessage msg1, OgeUserMessage msg2) {

      // Swapping the arguments to Integer.compare gives descending order; for sids 3 and 9, 9
      // comes first.
      return Integer.compare(msg2.getSid(),msg1.getSid());
  }

  @Override
  public Object invoke(Object first, Object second) {
      return compare((OgeUserMessage) first, (OgeUserMessage) second);
  }

}
