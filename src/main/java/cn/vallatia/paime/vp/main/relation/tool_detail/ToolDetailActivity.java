/*
 * Hosts one list screen in a single pane, picked by an integer extra on the launching intent. When
 * the container asks for its fragment, onCreatePane reads the extra and returns a new quest list
 * or greeting list fragment.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.vallatia.common.container.SinglePaneFragmentContainer;
import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListFragment;
import cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListFragment;

public class ToolDetailActivity extends SinglePaneFragmentContainer {
	public static final String EXTRA_SELECTED_TOOL = "EXTRA_SELECTED_TOOL";

	public static final int TOOL_QUEST = 1;
	public static final int TOOL_GREETING = 2;

	private int mSelectedTool;

	@Override
	protected Fragment onCreatePane() {
		// A missing extra falls back to TOOL_QUEST, so a bare intent opens the quest list. Any
		// value other than 1 or 2 returns null.
		mSelectedTool = getIntent().getIntExtra(EXTRA_SELECTED_TOOL, TOOL_QUEST);
		SkeletonNoLoginListFragment fragment = null;
		switch (mSelectedTool) {
		case TOOL_QUEST:
			fragment = QuestListFragment.newInstance();
			break;
		case TOOL_GREETING:
			fragment = GreetingListFragment.newInstance();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
