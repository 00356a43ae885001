package cn.ixtato.player.entity;

/** 点播视频集详情（videoset 下的 "0" 对象） */
public class VodDetail {
}
