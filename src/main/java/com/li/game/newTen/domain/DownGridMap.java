/*
 * Keeps one falling cell per column of the down game, indexed by column number, and refills
 * columns as cells are taken. A removed cell is replaced by a shared sentinel that is recognised
 * by reference. DOWN_MODEL_MORE refills only the last removed column; the other mode refills every
 * column once all of them are empty.
 */
package com.li.game.newTen.domain;

import com.li.game.newTen.manager.DownBitmapManager;

import java.util.ArrayList;
import java.util.List;

public class DownGridMap {

	private List<DownGrid> list=new ArrayList<DownGrid>(Constant.DOWN_GRID_COUNT);
	/**
	 * Column of the last removal still waiting for a refill in DOWN_MODEL_MORE, or -1 when there
	 * is none.
	 */
	private int removeIndex=-1;
	/**
	 * Sentinel for an empty column, compared by identity and never by value.
	 */
	private DownGrid emptyDownGrid=new DownGrid(0,0,-1);
	
	public DownGridMap() {
		list.clear();
		for(int i=0;i<Constant.DOWN_GRID_COUNT;i++){
			int num=DownBitmapManager.getInstance().randomValue(0);
			DownGrid downGrid=new DownGrid(i,0,num);
			list.add(downGrid);
		}
	}
	
	public List<DownGrid> getList(){
		return list;
	}
	
	/**
	 * Returns null for an x outside the list and for an empty column in DOWN_MODEL_ONE. In the
	 * second case, a lookup at y 0 also refills that column, but the new cell is still not
	 * returned by this call.
	 */
	public DownGrid getDownGridByXY(int x,int y,String gameModel,int score){
		
		DownGrid grid=null;
		for(int index=0;index<list.size();index++){
			DownGrid downGrid=list.get(index);
			if(index==x){
				if(gameModel.equals(Constant.DOWN_MODEL_ONE)&&(downGrid==emptyDownGrid)){
					if(y==0){
						addNewDownGridByIndex(score,index);
					}
				}else{
					grid=downGrid;
				}
				break;
			}
		}
		return grid;
	}
	
	public DownGrid removeDownGrid(DownGrid down){
		
		DownGrid result=null;
		if(down!=null){
			int x=down.getX();
			if(x>=0&&x<list.size()){
				result=list.get(x);
				list.set(x, emptyDownGrid);
				removeIndex=x;
			}
		}
		return result;
	}

	public boolean isClickDown(DownGrid down){
		boolean result=false;
		if(down!=null){
			int x=down.getX();
			if(x>=0&&x<list.size()){
				DownGrid reDownGrid=list.get(x);
				if(reDownGrid!=null&&reDownGrid!=emptyDownGrid)
					result=true;
			}
		}
		return result;
	}
	
	public void addNewDownGrid(int score,String gameModel){
		
		if(gameModel.equals(Constant.DOWN_MODEL_MORE)){
			if(removeIndex!=-1){
				addNewDownGridByIndex(score,removeIndex);
				removeIndex=-1;
			}
		}else{
			if(isAllEmptyDownGrid()){
				for(int i=0;i<list.size();i++)
					addNewDownGridByIndex(score,i);
			}
		}
	}
	
	private void addNewDownGridByIndex(int score,int index){
		int num=DownBitmapManager.getInstance().randomValue(score);
		DownGrid downGrid=new DownGrid(index,0,num);
		list.set(index, downGrid);
		
	}
	
	private boolean isAllEmptyDownGrid(){
		boolean result=true;
		for(int i=0;i<list.size();i++){
			DownGrid downGrid=list.get(i);
			if(downGrid!=emptyDownGrid){
				result=false;
				break;
			}
		}
		return result;
	}
}
