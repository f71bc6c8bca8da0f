/*
 * Binds country rows into a list and groups them into sections for an index view. Each row shows
 * its name, and shows its header only when the header differs from the previous row's. getSections
 * rebuilds the section list together with two maps: item position to section index, and section
 * index to first item position. getSectionForPosition and getPositionForSection read those maps,
 * so getSections must run after the data changes and before those lookups.
 */
package com.calsalio.hetloginuisdk.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.provider.SectionProvider;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.Section;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCountryAdapter extends BaseRecyclerAdapter implements SectionProvider<Section> {

    public UserCountryAdapter(Context context) {
        super(context, R.layout.item_user_country);
    }

    @Override
    protected void HelperBindData(BaseViewHolder viewHolder, int position, Object item) {
        bindItem(viewHolder, position, (UserCountryBean) item);
    }

    /**
     * The item argument is not used; the row is read again with getData(position). Row 0 never
     * shows a header.
     */
    protected void bindItem(BaseViewHolder holder, int position, UserCountryBean item) {
        UserCountryBean model = (UserCountryBean) getData(position);

        holder.setText(R.id.tv_section_name, model.getName());
        if (position == 0) {
            holder.setVisible(R.id.tv_section_header, false);
        } else {
            UserCountryBean prevModel = (UserCountryBean) getData(position - 1);
            // For example, with headers A, A, B only the third row shows its header.
            if (!model.getHeader().equals(prevModel.getHeader())) {
                holder.setText(R.id.tv_section_header,
                        model.getHeader());
                holder.setVisible(R.id.tv_section_header, true);
            } else {
                holder.setVisible(R.id.tv_section_header, false);
            }
        }
    }

    @Override
    public List<Section> getSections() {
        resetSections();

        int itemCount = getItemCount();
        if (itemCount < 1) {
            return sections;
        }

        for (int itemPosition = 0; itemPosition < itemCount; itemPosition++) {
            UserCountryBean model = (UserCountryBean) getData(itemPosition);

            String header = model.getHeader();
            // Index of the last section so far, or 0 while the list is empty. newSectionIndex
            // starts here and goes up by one only when a section is added.
            int lastSectionIndex = sections.size() == 0 ? 0 : sections
                    .size() - 1;
            int newSectionIndex = lastSectionIndex;

            // Each top item gets its own image section. The index moves forward except at item 0,
            // where the list is still empty.
            if (model.isTop()) {
                if (itemPosition != 0)
                    newSectionIndex += 1;

                sectionToItem.put(newSectionIndex, itemPosition);
                sections.add(new EasyImageSection(model.getResId(),
                        getSectionType(), itemPosition));
            } else {
                // A non-top item opens a new text section after an image section, or when its
                // header differs from the last section's title; otherwise it joins the last
                // section. For example, items [top, A, A, B] give sections [image, A, B],
                // itemToSection 0,1,1,2 and sectionToItem 0→0, 1→1, 2→3.
                if (lastSectionIndex < sections.size()) {
                    if (sections.get(lastSectionIndex) instanceof EasyImageSection) {
                        Section newSection = new Section(header);
                        sections.add(newSection);
                        sectionToItem.put(++newSectionIndex, itemPosition);
                    } else if (!sections.get(lastSectionIndex).title.equals(header)) {
                        Section newSection = new Section(header);
                        sections.add(newSection);
                        sectionToItem.put(++newSectionIndex, itemPosition);
                    }
                } else {
                    // The list is empty here, so the first non-top item opens section 0 at its own
                    // position.
                    if (newSectionIndex == 0) {
                        Section section = new Section(header);
                        sections.add(section);
                        sectionToItem.put(newSectionIndex, itemPosition);
                    }
                }
            }
            itemToSection.put(itemPosition, newSectionIndex);
        }

        return sections;
    }

    private List<Section> sections;
    private SparseIntArray itemToSection;
    private SparseIntArray sectionToItem;

    @Override
    public int getPositionForSection(int i) {
        // SparseIntArray returns 0 for a missing key, so an unknown section maps to position 0.
        return sectionToItem.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        // An unknown position likewise maps to section 0.
        return itemToSection.get(i);
    }

    /**
     * Creates the list and maps on first use and clears them afterwards, so a list returned by an
     * earlier getSections shows the new contents.
     */
    private void resetSections() {
        if (sections == null)
            sections = new ArrayList();

        if (sections.size() > 0)
            sections.clear();

        if (itemToSection == null)
            itemToSection = new SparseIntArray();

        if (itemToSection.size() > 0)
            itemToSection.clear();

        if (sectionToItem == null)
            sectionToItem = new SparseIntArray();

        if (sectionToItem.size() > 0)
            sectionToItem.clear();
    }

    /**
     * Section type given to every image section created for a top item.
     */
    public int getSectionType() {
        return 2602;
    }
}
