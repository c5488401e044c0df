/*
 * Links task rows, which inherit their other fields from OgeCommonTaskModel, to a scene through
 * sceneID, and fetches all the task rows stored for a given scene.
 */
package com.dalvevio.data.model;

import java.util.List;

import org.litepal.crud.DataSupport;

public class OgeUserSceneTaskModel extends OgeCommonTaskModel {
	private int id;
	private int sceneID;

	/**
	 * Passes sceneID as a bound string argument and returns every row with that value.
	 */
	public static List<OgeUserSceneTaskModel> findBySceneID(int sceneID) {
		return DataSupport.where(
				"sceneID=?", String.valueOf(sceneID)).find(
				OgeUserSceneTaskModel.class);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}
}
