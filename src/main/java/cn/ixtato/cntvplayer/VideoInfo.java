/*
 * Serializable description of a video for this app, holding its title, links, flags and an
 * optional list of sections with their own durations. The section methods turn an absolute
 * position in the whole programme into a section index and an offset inside that section by adding
 * section durations in list order. Positions passed to getXsection and getStartSectionProgress are
 * compared with durations multiplied by 1000, so they use a unit 1000 times finer than duration.
 */
package cn.ixtato.cntvplayer;

import cn.ixtato.cntvplayer.util.LogUtil;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 4013359907381049876L;

	private String pid;
	private String title;
	private String url;
	private int flags;

	private String image;
	private float  fileSize;
	// 总时间长度
	private int duration;
	// 该片的集合
	private List<VideoInfo> sectionList;
	
	/**
	 * Index into sectionList of the section now playing, read by getCurrentSection.
	 */
	private int sectionListPos;
	
	private String brief;     //简介
    private String jsonObject;
	
	private int seekProgress;
	
	private String cdnName;
    private String shareUrl; // 分享的url
	
	public String getCdnName() {
		return cdnName;
	}

	public void setCdnName(String cdnName) {
		this.cdnName = cdnName;
	}

	public int getSeekProgress() {
		return seekProgress;
	}

	public void setSeekProgress(int seekProgress) {
		this.seekProgress = seekProgress;
	}

	public int getSectionListPos() {
		return sectionListPos;
	}

	public void setSectionListPos(int sectionListPos) {
		this.sectionListPos = sectionListPos;
	}

	public List<VideoInfo> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<VideoInfo> sectionList) {
		this.sectionList = sectionList;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public float getFileSize() {
		return fileSize;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPid() {
		return pid;
	}



	public void setPid(String pid) {
		this.pid = pid;
	}

	

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getJsonObject() {
        return jsonObject;
    }

	
    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }
	
    /**
     * 返回当前section号的子节目
     * @return
     */
	public VideoInfo getCurrentSection() {
		// Returns null when there is no section list; otherwise sectionListPos must be a valid
		// index.
		VideoInfo v = null;
		if (null != sectionList) {
			v = sectionList.get(sectionListPos);
		}
		return v;
	}
	
	/**
	 * Returns the start of section pos, the sum of durations of sections 0 to pos-1; with
	 * durations 60, 90, 30, pos 2 gives 150, and pos 0 gives 0.
	 */
	public int getNextSectionProgress(int pos) {
		int total = 0;
		if (null != sectionList) {
			for (int j = 0; j <= pos - 1; j++) {
				VideoInfo v = sectionList.get(j);
				total += v.getDuration();
			}
			return total;
		}
		return total;
	}
	/**
	 * 由传入的号码段和当前位置,返回当传入段号的时间 
	 * @param pos
	 * @return
	 */
	public int getSectionProgress(int pos) {
		int total = 0;
		if (null != sectionList) {
			// Includes section pos itself, so this is its end time; with durations 60, 90, 30, pos
			// 1 gives 150.
			for (int j = 0; j <= pos ; j++) {
				VideoInfo v = sectionList.get(j);
				total += v.getDuration();
			}
			return total;
		}
		return total;
	}
	/**
	 * 由传入的绝对当前位置返回所在的段号
	 * @param playSeekProgress
	 * @return
	 */
	public int getXsection(int playSeekProgress) {
		int section = 0;
		int sectionEnd = 0;
		if (null != sectionList) {
			// Walks the running end time of each section; with durations 60, 90, 30, a position of
			// 100000 passes 60000, stops at 150000 and returns section 1.
			for (int j = 0; j < sectionList.size(); j++) {
				VideoInfo v = sectionList.get(j);
				sectionEnd += v.getDuration();
				// The end of the programme (the bar's maximum) lies in the last section.
				if (playSeekProgress < sectionEnd * 1000 || j == sectionList.size() - 1) {
					section = j;
					break;
				}
			}
		}
		LogUtil.e("======================" + section);
		// A null list gives section 0.
		return section;
	}
	/**
	 * 由移动的绝对位置（拖动了n秒，传入的该值）来判断相对该的拖动值
	 * @param playSeekProgress
	 * @return
	 */
	public int getStartSectionProgress(int playSeekProgress) {
		int time = 0;
		if (null != sectionList) {
			int section = getXsection(playSeekProgress);
			// End of the found section, scaled to the position's unit.
			int sectionProgress = getSectionProgress(section) * 1000;
			// Duration minus the time left in the section gives the offset inside it; for 100000
			// with durations 60, 90, 30 that is 90000 - (150000 - 100000) = 40000, 40000 into
			// section 1.
			time = sectionList.get(section).getDuration() * 1000
					- (sectionProgress - playSeekProgress);
		}
	
		return time;
	}
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
