/*
 * Turns one channel's EPG JSON response into per-day program lists for time-shift.
 * getTimeShiftEpgList walks the channel's program array, converts each item into a Program with
 * millisecond times, and files it under the yyyy-MM-dd string of its start. TimeShiftEPG later
 * looks days up by that same key.
 */
package cn.ixtato.player.entity;

import cn.ixtato.player.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 一天的直播节目单（时移用） */
public class LiveEpg {
	private String day;
	private List<Program> program = new ArrayList<Program>();

	public List<Program> getProgram() {
		return program;
	}

	/**
	 * 解析 EPG 接口的返回：{channelId: {"program": [{"t": 标题, "st": 开始秒, "et": 结束秒}, ...]}}，
	 * 按节目开始时间所在日期分组，键为 DateUtil.getTimeString(毫秒)。
	 */
	public static Map<String, LiveEpg> getTimeShiftEpgList(JSONObject response, String channelId) {
		Map<String, LiveEpg> epgs = new HashMap<String, LiveEpg>();
		// A missing response, channel or program array yields an empty map, never null.
		JSONObject channel = response == null ? null : response.optJSONObject(channelId);
		JSONArray programs = channel == null ? null : channel.optJSONArray("program");
		if (programs == null) {
			return epgs;
		}
		for (int i = 0; i < programs.length(); i++) {
			JSONObject item = programs.optJSONObject(i);
			if (item == null) {
				continue;
			}
			Program p = new Program();
			p.title = item.optString("t");
			// st and et are seconds; multiplying by 1000 gives the milliseconds DateUtil and
			// TimeShiftEPG work in, e.g. 3600 becomes 3600000.
			p.startTime = item.optLong("st") * 1000;
			p.endTime = item.optLong("et") * 1000;
			// A program that runs past midnight is filed only under the day it starts.
			String day = DateUtil.getTimeString(p.startTime);
			LiveEpg epg = epgs.get(day);
			if (epg == null) {
				epg = new LiveEpg();
				epg.day = day;
				epgs.put(day, epg);
			}
			epg.program.add(p);
		}
		return epgs;
	}

	/** 一个节目 */
	public static class Program {
		private String title;
		private long startTime;
		private long endTime;

		public String getTitle() {
			return title;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}
	}
}
