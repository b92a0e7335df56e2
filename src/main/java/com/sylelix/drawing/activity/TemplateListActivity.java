/*
 * Shows a paged template list with two sort tabs, a search box and pull-to-refresh with load-more.
 * Tab selection and search write the shared mode state (_isSearch, _searchContent, _sortType).
 * refreshTemplate and onLoadMore read that state to call either searchTemplate or getTemplateList
 * on the presenter. The onGetTemplateList and onSearchTemplate callbacks then fill the one shared
 * template_list, clearing it on page 1 and appending otherwise, and advance the page counter.
 * initView has to run before initData_template, because the layoutManager it assigns is what the
 * DelegateAdapter binds to.
 */
package com.sylelix.drawing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.TemplateAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.bean.template.TemplateInfoBean;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.bean.template.TemplateSearchBean;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.TemplateContract;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.TemplatePresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  模板列表
 */
public class TemplateListActivity extends RBBaseActivity implements TemplateContract.View , ConfigContract.View{
	private CommonTabLayout tab_tpl;		//type tab
	private EditText et_input;			//search
	private TextView tv_search;			//search btn
	private SmartRefreshLayout srTpl;	//刷新
	private RecyclerView rvTpl;

	private List<TemplateInfo> template_list;
	private TemplateAdapter mTplAdapter;

	private TemplatePresenter tplPres;	//模板Presenter
	private ConfigPresenter configPres;	//配置presenter

	/**
	 * Holds position + 1 of the selected tab and starts at 0, so the first selection always
	 * differs from it and triggers a reload.
	 */
	private int _tabIdx = 0;			//tab index
	/**
	 * 1 means hottest and 0 means newest; it is passed as the sort argument of getTemplateList.
	 */
	private int _sortType = 1;		//type排序
	/**
	 * Next page to request: reset to 1 by refresh, and incremented only after a non-empty page
	 * arrives.
	 */
	private int _tplPage = 1;			//分页
	private int _searchPage = 1;			//分页
	private boolean _isSearch = false;		//是否为搜索
	private String _searchContent = "";	//搜索内容
	/**
	 * Page size sent with every request; a returned page shorter than this marks the end of the
	 * data.
	 */
	private int page_count = 20;
	@Override
	public int getLayoutId() {
		return R.layout.activity_template_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void initView() {
		tab_tpl = findViewById(R.id.tab_template);
		et_input = findViewById(R.id.et_input);
		tv_search = findViewById(R.id.tv_search);
		srTpl = findViewById(R.id.sr_template);
		rvTpl = findViewById(R.id.rv_template);

		// Blocks interaction with the list while the refresh header is active.
		srTpl.setDisableContentWhenRefresh(true);
		layoutManager = new VirtualLayoutManager(this) ;
		rvTpl.setLayoutManager(layoutManager);
		updateStyles();
	}

	@Override
	public void initData() {
		tplPres = new TemplatePresenter(this);
		configPres = new ConfigPresenter(this);

		//tab
		ArrayList<CustomTabEntity> bTabs = new ArrayList<>();
		String[] titles = {"最热","最新"};
		// The bound 2 matches the length of titles.
		for (int i = 0; i < 2; i++) {
			bTabs.add(new TabEntity(titles[i], 0, 0));
		}
		tab_tpl.setTabData(bTabs);
		tab_tpl.setCurrentTab(0);

		//recycle
		initData_template();

		//默认最热
		refreshTemplate();
		// Banners arrive in onGetBannerList and are handed to the template adapter.
		configPres.getBannerList(this,-1);	//轮播数据
	}

	@Override
	public void setListener() {
		tv_search.setOnClickListener(this);		//search btn
		findViewById(R.id.iv_back).setOnClickListener(this);	//back

		//type tab
		tab_tpl.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Tab positions are 0-based, while updateTab expects 1 for hottest and 2 for
				// newest.
				updateTab(position + 1);
			}

			@Override
			public void onTabReselect(int position) {}
		});

		//刷新
		srTpl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Requests the counter's current value, which the success callback has already
				// moved past the last loaded page.
				if(_isSearch && !TextUtils.isEmpty(_searchContent)){
					tplPres.searchTemplate(TemplateListActivity.this, _searchContent,_searchPage,page_count);
				}
				if(!_isSearch ){
					tplPres.getTemplateList(TemplateListActivity.this, _sortType, _tplPage,page_count);
				}
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				refreshTemplate();
				// Closes the header after a 500 ms delay whatever the response is; the success
				// callbacks also call finishRefresh.
				srTpl.finishRefresh(500);
			}
		});
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:	//模板搜索
				// Trimming makes whitespace-only input count as empty, so it shows the toast
				// instead of searching.
				String searchTxt = et_input.getText().toString().trim();
				if(TextUtils.isEmpty(searchTxt)){
					CustomToast.showToast("请输入搜索内容");
					return;
				}
				search(searchTxt);		//搜索
				// Clearing the box does not lose the query, because _searchContent keeps it for
				// refresh and load-more.
				et_input.setText("");	//清空文本
				break;
		}
	}

	public void updateStyles(){
		int d1 = (int) getResources().getDimension(R.dimen.qb_px_2);
		int d2 = (int) getResources().getDimension(R.dimen.qb_px_5);
		int d3 = (int) getResources().getDimension(R.dimen.qb_px_14);
		int d4 = (int) getResources().getDimension(R.dimen.qb_px_17);


	}

	/***
	 * 初始化模板列表数据
	 */
	public void initData_template() {
		//template
		template_list = new ArrayList<>();
		mTplAdapter = new TemplateAdapter(this,template_list,1, 4);
		// Wraps the adapter for the VirtualLayoutManager set in initView; template_list is shared
		// with the adapter, so the callbacks mutate it in place.
		DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
		delegateAdapter.addAdapter(mTplAdapter);
		rvTpl.setAdapter(delegateAdapter);
	}

	/**
	 * search template
	 * @param searchContent
	 */
	public void search(String searchContent) {
		// An empty query is ignored and leaves the current mode and pages untouched.
		if(!TextUtils.isEmpty(searchContent)){
			_isSearch = true;
			_searchPage = 1;
			_searchContent = searchContent;
			tplPres.searchTemplate(this, searchContent,1,page_count);
		}
	}

	/**
	 * 刷新模板
	 */
	public void refreshTemplate() {
		// Reloads page 1 of whichever mode is active: search when a query is stored, sorted list
		// otherwise.
		if(_isSearch && !TextUtils.isEmpty(_searchContent)){
			_searchPage = 1;
			tplPres.searchTemplate(TemplateListActivity.this, _searchContent,1,page_count);
		}else{
			_tplPage = 1;
			tplPres.getTemplateList(this,_sortType,1,page_count);
		}
	}

	/**
	 * tab切换（排序）
	 *
	 * @param idx
	 */
	public void updateTab(int idx) {
		// Switching tabs also leaves search mode. For example, position 1 gives idx 2, so
		// _sortType becomes 0 and the newest list is loaded from page 1.
		if (idx == _tabIdx) return;
		_tabIdx = idx;
		_isSearch = false;
		switch (idx) {
			// Also covers idx 1 and any value other than 2.
			default://最热
				_sortType = 1;
				break;
			case 2://最新
				_sortType = 0;
				break;
		}
		refreshTemplate();
	}

	private void finishLoad(){
		srTpl.finishRefresh();
		srTpl.finishLoadMore();
	}




	@Override
	public void onError(String method, Throwable e) {
		// Any failure only stops both indicators; the list and page counters stay as they were.
		finishLoad();
	}

	/**
	 * 模板列表获取成功
	 *
	 * @param bean
	 */
	@Override
	public void onGetTemplateList(TemplateListBean bean) {
		srTpl.finishRefresh();
		// Concatenating with "" turns the code into a string, so it compares with "0" whether it
		// is numeric or text; other codes leave everything unchanged.
		if (TextUtils.equals("0", bean.getRet_code() + "")) {
			List<TemplateInfo> item_info_list = bean.getTemplate_list();
			if (item_info_list != null && item_info_list.size() > 0) {
				// With page_count 20, a page of 20 items keeps load-more enabled, while 13 items
				// mark no more data.
				if(item_info_list.size() < page_count){
					srTpl.finishLoadMoreWithNoMoreData();
				}else{
					srTpl.finishLoadMore();
				}
				// Page 1 replaces the list; later pages append.
				if (_tplPage == 1) template_list.clear();
				template_list.addAll(item_info_list);		//添加数据
				if (_tplPage == 1) {
					mTplAdapter.notifyDataSetChanged();
				} else {
					// Example: the list held 20, and 20 more arrive, so the size is 40 and the
					// insert starts at 40 − 20 = 20 with count 20.
					mTplAdapter.notifyItemRangeInserted(template_list.size() - item_info_list.size(), item_info_list.size());
				}
				_tplPage++;
			} else {
				// A null or empty page ends loading, and even on page 1 the previously shown items
				// remain.
				srTpl.finishLoadMoreWithNoMoreData();
			}
		}
	}

	/**
	 * 模板搜索列表获取成功
	 *
	 * @param bean
	 */
	@Override
	public void onSearchTemplate(TemplateSearchBean bean) {
		srTpl.finishRefresh();
		if (TextUtils.equals("0", bean.getRet_code() + "")) {
			List<TemplateInfo> item_info_list = bean.getTemplate_list();
			if (item_info_list != null && item_info_list.size() > 0) {
				if(item_info_list.size() < page_count){
					srTpl.finishLoadMoreWithNoMoreData();
				}else{
					srTpl.finishLoadMore();
				}
				if (_searchPage == 1) template_list.clear();
				template_list.addAll(item_info_list);		//添加数据
				if (_searchPage == 1) {
					mTplAdapter.notifyDataSetChanged();
				} else {
					mTplAdapter.notifyItemRangeInserted(template_list.size() - item_info_list.size(), item_info_list.size());
				}
				_searchPage++;
			}else {
				// An empty first search page clears the list so that old results are not shown
				// under the "empty" toast.
				if (_searchPage == 1) {
					template_list.clear();
					mTplAdapter.notifyDataSetChanged();
				}
				srTpl.finishLoadMoreWithNoMoreData();
				CustomToast.showToast("搜索结果为空");
			}
		}
	}

	/**
	 * The detail callback is required by the view contract but does nothing here.
	 */
	@Override
	public void onGetTemplateInfo(TemplateInfoBean info) {}

	@Override
	public void onGetBannerList(BannerListBean bean) {
		// Banners are added only when ret_code is 0.
		if(TextUtils.equals("0",bean.getRet_code()+""))
			mTplAdapter.addBanner(bean.getBanner_list());
	}
}
