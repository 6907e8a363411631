/*
 * Food record with final fields, built by C2Model.parse from the fooditems XML, with equality and
 * hashing based on id alone.
 */
package com.pelreto.sony.cloudy2.model;

import android.graphics.Rect;

public class FoodItem
{
	public final int id;
	public final int score;
	public final int selectorResourceId,blenderResourceId;
	public final Rect blenderrect;

	FoodItem(int id,int score,int selectorid,int blenderid,Rect blenderrect)
	{
		this.id=id;
		this.score=score;
		this.selectorResourceId=selectorid;
		this.blenderResourceId=blenderid;
		this.blenderrect=blenderrect;
	}

	/**
	 * Two items with the same id are equal even if their score, drawables or bounds differ.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean is=false;
		if(object instanceof FoodItem)
		{
			FoodItem that=(FoodItem)object;
			if(that.id==id)
				is=true;
		}
		return is;
	}

	@Override
	public int hashCode()
	{
		return id;
	}
}
