package cn.vallatia.paime.vp.main.square.reward;

import android.app.Activity;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.paime.vp.main.square.IShowFilterView;

/**
 * 撞视频Fragment的视图接口
 */
public interface IRewardView extends IListView, IShowFilterView {
	/**
	 * 显示接受撞视频任务的对话框
	 */
	void showAcceptQuestDialog(int index);

	/**
	 * 跳转到视频详情
	 *
	 * @param videoId String 视频ID
	 */
	void moveToVideoDetailView(String videoId);

	/**
	 * 跳转到视频录制界面
	 *
	 * @param questId String 任务ID
	 */
	void moveToRecordView(String questId, String acceptedUserId);

	/**
	 * 跳转到用户详情
	 *
	 * @param memberId String 用户ID
	 */
	void moveToMemberDetailView(String memberId);

	/**
	 * requestCode and finish are passed through unchanged to the login prompt.
	 */
	void moveToChooseLogin(int requestCode, boolean finish);

	/**
	 * Implementations may return null while detached, so callers check it before use.
	 */
	Activity getActivity();
}
