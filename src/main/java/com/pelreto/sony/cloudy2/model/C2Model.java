/*
 * Keeps the food-blending game state in one shared instance. open clears the selection, reparses
 * the food list from the fooditems XML resource and reads the unlock and glow flags from
 * preferences; close writes those flags back. Screens pick foods by selector drawable id through
 * selectFoodItem, which caps the bowl at four, and shakeScore and shakeColor turn the chosen
 * foods' scores into a result colour. Each list is guarded by its own monitor, and readers copy a
 * list under its lock before iterating.
 */
package com.pelreto.sony.cloudy2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class C2Model
{
	/**
	 * Public flags that getPrefs reads and savePrefs writes. Changes made between open and close
	 * persist only if close runs.
	 */
	public boolean fishingunlocked,barryunlocked,matchimalunlocked,foodimalunlocked;
	public boolean cheespiderunlocked;

	public boolean picklesglowed;
	public boolean marshmallowglowed;
	public boolean carrotglowed;
	public boolean cakeglowed;
	public boolean cantelopeglowed;
	public boolean barryglowed;
	public boolean watermelophantglowed;
	public boolean leekglowed;
	public boolean susheepglowed;
	public boolean beetmeatglowed;
	public boolean sasquashglowed;

	public enum ShakeColor
	{
		GREEN,
		BROWN,
		RED,
		PINK
	}

	public static final C2Model instance= new C2Model();
	private static final int MAX_ITEMS=4;

	/**
	 * Foods chosen for the bowl, in selection order. The same item may appear more than once,
	 * because selectFoodItem does not check for duplicates.
	 */
	private final List<FoodItem> selectedItems=new LinkedList<FoodItem>();
	private final List<FoodItem> items=new LinkedList<FoodItem>();

	private C2Model()
	{
	}

	/**
	 * parse adds to items while this lock is held, so getFoodItem waits rather than copying a
	 * half-filled list.
	 */
	public void open(Context context)
	{
		synchronized(selectedItems)
		{
			selectedItems.clear();
		}
		synchronized(items)
		{
			items.clear();

			parse(context);
		}

		getPrefs(context);
	}

	public void close(Context context)
	{
		savePrefs(context);
	}

	/**
	 * Looks up by selector drawable id, not by the item's own id. Returns the first match in XML
	 * order, or null when nothing matches or open has not run.
	 */
	public FoodItem getFoodItem(int resourceid)
	{
		FoodItem[] array=new FoodItem[0];
		synchronized(items)
		{
			array=items.toArray(array);
		}

		for(FoodItem item:array)
		{
			if(item.selectorResourceId==resourceid)
				return item;
		}

		return null;
	}

	/**
	 * Does nothing when the id matches no item or when four items are already in the bowl.
	 */
	public void selectFoodItem(int resourceid)
	{
		FoodItem item=getFoodItem(resourceid);

		if(item!=null)
		{
			synchronized(selectedItems)
			{
				if(selectedItems.size()<MAX_ITEMS)
				{
					selectedItems.add(item);
				}
			}
		}
	}

	public int selectedCount()
	{
		synchronized(selectedItems)
		{
			return selectedItems.size();
		}
	}

	public boolean isBowlFull()
	{
		return selectedCount()>=MAX_ITEMS;
	}

	public List<FoodItem> selectedFoodItems()
	{
		synchronized(selectedItems)
		{
			return new LinkedList<FoodItem>(selectedItems);
		}
	}

	public void clearFoodItems()
	{
		synchronized(selectedItems)
		{
			selectedItems.clear();
		}
	}

	/**
	 * Maps the summed score onto four bands: up to 4 is PINK, 5–8 RED, 9–12 BROWN, above 12 GREEN.
	 * For example, scores 3, 2 and 4 sum to 9 and give BROWN; an empty bowl scores 0 and gives
	 * PINK.
	 */
	public ShakeColor shakeColor()
	{
		int v=shakeScore();
		return v<=4?
				ShakeColor.PINK:
					v<=8?
							ShakeColor.RED:
								v<=12?
										ShakeColor.BROWN:
											ShakeColor.GREEN;
	}

	/**
	 * Sums the scores over a snapshot of the selection, so a concurrent change cannot disturb the
	 * loop.
	 */
	public int shakeScore()
	{
		int v=0;
		FoodItem[] array=new FoodItem[0];
		synchronized(selectedItems)
		{
			array=selectedItems.toArray(array);
		}
		for(FoodItem item:array)
		{
			v+=item.score;
		}
		return v;
	}

	// private

	private void parse(Context context)
	{
		// Walks pull-parser events and acts only on start tags named fooditem, ignoring case. Any
		// exception, such as a missing or non-numeric id or score, is logged and ends parsing;
		// items added before it are kept.
		XmlResourceParser parser=context.getResources().getXml(R.xml.fooditems);

		try
		{
			int evtType;

			while((evtType=parser.next())!=XmlPullParser.END_DOCUMENT)
			{
				String tag;
				int id,score,selectorresourceid,blenderresourceid;
				String selectorname;
				String blendername;
				Rect blenderrect;

				switch(evtType)
				{
				case XmlPullParser.START_TAG:

					tag=parser.getName();

					if(tag.equalsIgnoreCase("fooditem"))
					{
						id=Integer.parseInt(parser.getAttributeValue(null,"id"));

						score=Integer.parseInt(parser.getAttributeValue(null,"score"));

						selectorresourceid=0;
						selectorname=parser.getAttributeValue(null,"selector");
						if(selectorname!=null)
						{
							// getIdentifier resolves the drawable name to its resource id, or 0 if
							// no such drawable exists. A missing attribute also leaves 0.
							selectorresourceid=context.getResources().getIdentifier(selectorname,"drawable",context.getPackageName());
						}

						blenderresourceid=0;
						blendername=parser.getAttributeValue(null,"blender");
						if(blendername!=null)
						{
							blenderresourceid=context.getResources().getIdentifier(blendername,"drawable",context.getPackageName());
						}

						// bounds are given as x,y,w,h at half scale; doubled here
						String v=parser.getAttributeValue(null,"retina4bounds");
						blenderrect=new Rect();
						if(v!=null)
						{
							// For example, "10,20,30,40" becomes left 20, top 40, right 80, bottom
							// 120. A value without exactly four parts leaves the Rect at all
							// zeros.
							String[] rect=v.split(",");
							if(rect.length==4)
							{
								int left=Integer.parseInt(rect[0])<<1,
										top=Integer.parseInt(rect[1])<<1,
										width=Integer.parseInt(rect[2])<<1,
										height=Integer.parseInt(rect[3])<<1;
								blenderrect.left=left;
								blenderrect.top=top;
								blenderrect.right=left+width;
								blenderrect.bottom=top+height;
							}
						}

						FoodItem item=new FoodItem(id,score,selectorresourceid,blenderresourceid,blenderrect);
						items.add(item);
					}

					break;
				}
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
		finally
		{
			parser.close();
		}
	}



	void getPrefs(Context context)
	{
		// Reads from the private "unlocked" preferences file, with each flag defaulting to false
		// when absent. The keys must match those used in savePrefs.
		SharedPreferences prefs=context.getSharedPreferences("unlocked",Context.MODE_PRIVATE);

		barryunlocked=prefs.getBoolean("barryunlocked",false);
		fishingunlocked=prefs.getBoolean("fishingunlocked",false);
		matchimalunlocked=prefs.getBoolean("matchimalunlocked",false);
		foodimalunlocked=prefs.getBoolean("foodimalunlocked",false);

		cheespiderunlocked=prefs.getBoolean("cheespiderunlocked",false);

		barryglowed=prefs.getBoolean("barryglowed",false);
		beetmeatglowed=prefs.getBoolean("beetmeatglowed",false);
		cakeglowed=prefs.getBoolean("cakeglowed",false);
		cantelopeglowed=prefs.getBoolean("cantelopeglowed",false);
		carrotglowed=prefs.getBoolean("carrotglowed",false);
		leekglowed=prefs.getBoolean("leekglowed",false);
		marshmallowglowed=prefs.getBoolean("marshmallowglowed",false);
		picklesglowed=prefs.getBoolean("picklesglowed",false);
		sasquashglowed=prefs.getBoolean("sasquashglowed",false);
		susheepglowed=prefs.getBoolean("susheepglowed",false);
		watermelophantglowed=prefs.getBoolean("watermelophantglowed",false);
	}

	void savePrefs(Context context)
	{
		SharedPreferences prefs=context.getSharedPreferences("unlocked",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("barryunlocked",barryunlocked);
		editor.putBoolean("fishingunlocked",fishingunlocked);
		editor.putBoolean("matchimalunlocked",matchimalunlocked);
		editor.putBoolean("foodimalunlocked",foodimalunlocked);
		editor.putBoolean("cheespiderunlocked",cheespiderunlocked);

		editor.putBoolean("barryglowed",barryglowed);
		editor.putBoolean("beetmeatglowed",beetmeatglowed);
		editor.putBoolean("cakeglowed",cakeglowed);
		editor.putBoolean("cantelopeglowed",cantelopeglowed);
		editor.putBoolean("carrotglowed",carrotglowed);
		editor.putBoolean("leekglowed",leekglowed);
		editor.putBoolean("marshmallowglowed",marshmallowglowed);
		editor.putBoolean("picklesglowed",picklesglowed);
		editor.putBoolean("sasquashglowed",sasquashglowed);
		editor.putBoolean("susheepglowed",susheepglowed);
		editor.putBoolean("watermelophantglowed",watermelophantglowed);


		// commit writes synchronously, so the flags are stored before close returns.
		editor.commit();
	}


}
