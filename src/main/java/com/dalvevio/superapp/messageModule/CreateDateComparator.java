/*
 * Sorts user messages newest first by creation date, as a two-argument Kotlin function whose
 * invoke casts both arguments and passes them to compare.
 */
package com.dalvevio.superapp.messageModule;

import com.dalvevio.data.model.OgeUserMessage;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class CreateDateComparator extends Lambda implements Function2 {
  public static final CreateDateComparator INSTANCE = new CreateDateComparator();

  CreateDateComparator() {
    super(2);
  }


  public final Integer compare(OgeUserMessage m1, OgeUserMessage m2) {

      // Comparing m2 against m1 reverses the natural order, so the later date sorts first.
      return m2.getCreateDate().compareTo(m1.getCreateDate());

  }

  @Override
  public Object invoke(Object first, Object second) {
      return compare((OgeUserMessage) first, (OgeUserMessage) second);
  }

}
