package com.pelreto.sony.cloudy2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/*
 * list albums on the album list screen & selection
 */
public class PourAlbumFragment extends XFragment implements AdapterView.OnItemClickListener {

    /**
     * List of album file paths
     */
    private final List<String> filepaths = new LinkedList<String>();
    
    
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.pouralbum_fragment,
					container, false);

		//
		// item black text hack
		//
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
    		public View getView(final int position, final View convertView,
    				final ViewGroup parent) {
                final TextView textview = (TextView)super.getView(
                		position, convertView, parent);
                textview.setTextColor(Color.BLACK);
                return textview;
	        }
		};
        // Walks all of external storage on the UI thread before the list is shown. filepaths and
        // adapter rows are added together, so their indexes match; a view rebuilt on coming back
        // starts both anew.
        filepaths.clear();
        checkDirectory(Environment.getExternalStorageDirectory(), adapter);
        
        final ListView list = (ListView)view.findViewById(R.id.albumslist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view,
    		final int position, final long id) {
		//set
        final Controller controller = JAXController.instance;
        // Relies on filepaths sharing the adapter's order for the same position.
        controller.putSTRING(Property.POUR_ALBUM, filepaths.get(position));
		// -> photopick
		controller.putSTRING(Property.PUSH_ACTIVITY,
                "com.pelreto.sony.cloudy2.PourChooseFragment");
		controller.action(Action.PUSH_ACTIVITY);
    }
    
    /**
     * Check directory for photos & walk down
     * 
     * @param file query directory
     * @param adapter list adapter
     */
    private void checkDirectory(final File file, final ArrayAdapter<String> adapter) {
    	
    	// Plain files and hidden directories are skipped, and so are their subtrees.
    	if (file.isDirectory() && !file.isHidden()) {
    		
    		int photos = 0;
    		boolean contained = false;

    		// unreadable directories list as null
    		final File[] children = file.listFiles();
    		if (children == null)
    			return;

    		//check files
            for (File child : children) {
            	//png,jpg,jpeg criteria, in either case
            	if (child.getName().matches("(?i).*\\.(png|jpe?g)")) {
            		++photos;
            		contained = true;
            	}
            	else if (child.isDirectory() && !child.isHidden())
            		//walk down hierarchy
                	checkDirectory(child, adapter);
            }
            
            // A folder is listed after its subfolders, and only if it directly holds photos.
            // Example row: "Camera  (12)".
            if (contained) {
            	filepaths.add(file.getAbsolutePath());
            	adapter.add(file.getName() + "  (" + photos + ")");
            }
    	}
    	return;
    }
}
