/*
 * Lets an indexed list's sidebar ask which sections exist and convert between a section index and
 * an adapter position in either direction.
 */
package com.calsalio.hetloginuisdk.ui.provider;

import java.util.List;

/**
 * An adapter whose items are grouped into sections, with the maps between the two.
 */
public interface SectionProvider<T> {
    List<T> getSections();

    int getPositionForSection(int section);

    int getSectionForPosition(int position);
}
