/*
 * Contract for a paging adapter that supplies an icon resource for each page.
 */
package telmevo.ext.view;

public interface IconPagerAdapter {
	
    int getIconResId(int index);
    
    int getCount();
    
}
