/*
 * Shared game constants: grid sizes, win, lose and reset codes, screen and mode identifiers,
 * operation names and storage keys, plus screen-dependent sizes held in mutable static fields.
 */
package com.li.game.newTen.domain;

public class Constant {
	
	public static final int GRID_NUM=10;
	/**
	 * Result codes are compared by value, so they must stay distinct from one another.
	 */
	public static final int GAME_WIN=1;
	public static final int GAME_LOSE=2;
	public static final int GAME_RESET=3;
	//---------ui
	public static final int GAME_UI=2;
	public static final int SELECT_UI=1;
	
	/**
	 * Mode strings are compared with equals in DownGridMap and Grid, so changing their text
	 * changes which branch runs.
	 */
	public static final String MODEL_TEN="model_ten";
	public static final String MODEL_SAME="model_same";
	public static final String OP_START_GAME="start_game";
	public static final String OP_ADD_BODY="add_body";
	public static final String OP_AGAIN_GAME="again_game";
	public static final String OP_CLEAR_RECORD="clear_record";
	public static final String OP_UI_TURN="ui_turn";
	
	
	public static final String GAME_MODEL="game_model";
	public static final String TOP_FLAG="top_flag_";
	/**
	 * In MODEL_TEN and the down game, two cells merge when their numbers add up to exactly this
	 * value.
	 */
	public static final int MERGE_VALUE=10;
	
	public static final String CHALLENGE_SCORE_TOP="challenge_score_top";
	
	/**
	 * These fields are not final, so any code can reassign them; the values written here hold only
	 * until such an assignment.
	 */
	public static int SCREEN_WIDTH=0;
	public static int SCREEN_HEIGHT=0;
	public static int GRID_WIDTH=10;
	public static int GRID_INTERVAL=2;
	public static int GRID_UNIT=10;
	public static int GRID_START=10;
	public static int DOWN_GRID_WIDTH=0;
	/**
	 * The down game has this many columns, and DownGridMap keeps one falling cell per column.
	 */
	public static final int DOWN_GRID_COUNT=7;
	public static final int DOWN_GRID_COUNT_Y=9;
	public static final int DOWN_Y=2;
	public static final String SOUND_FLAG="current_points_flag";
	public static final String CURRENT_POINTS_FLAG="current_points_flag";
	public static final String CURRENT_LEVEL_FLAG="current_level_flag";
	public static final String FAL_FLAG="fail";
	public static final String SUC_FLAG="success";
	
	public static final String RECORD_GRID_PREFIX="grid_prefix_";
	public static final long TIME_UNIT=100;
	
	public static final String RECORD_CHALLENGE_LEVEL="challenge_level";
	public static final String RECORD_CHALLENGE_SCORE="challenge_score";
	
	public static final String DOWN_GAME_MODEL="down_game_model";
	public static final String DOWN_MODEL_MORE="down_game_more";
	public static final String DOWN_MODEL_ONE="down_game_one";
}
