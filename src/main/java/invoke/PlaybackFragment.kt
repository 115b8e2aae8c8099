/*
 * Shows a paged list of recorder entries with a search box, swipe-to-refresh and a delete mode
 * where entries are selected and removed. Lists come from RecorderInfoViewModel flows and are
 * submitted to PlaybackPagingAdapter, and only the latest query job feeds the adapter because
 * queryAll and queryByName cancel the previous one. Total and selected counts arrive from two
 * separate view model flows and are cached in fields that the click handlers read. Delete mode is
 * the adapter's isDelete flag: toggleDeleteMode flips it and clears selection on exit, and
 * updateUi redraws the manage button, select-all box and bottom bar from it.
 */
package invoke

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import com.rennefen.helmet.lib_sql_room.industry.viewModel.RecorderInfoViewModel
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.PlaybackPagingAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationPlaybackBinding
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.pribevia.mediaprojection.utils.ToastUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class PlaybackFragment : BaseFragment(R.layout.module_collaboration_playback) {

    //项目条目选中数量
    private var selectCount = 0
    /**
     * Last value from getTotalCount; while it is 0, manage clicks do nothing and delete mode is
     * switched off.
     */
    private var totalCount  = 0
    /**
     * Inflated from the fragment's own layoutInflater instead of the inflater and container given
     * to onCreateView, so onCreateView returns this same root every time.
     */
    private val binding by lazy{ ModuleCollaborationPlaybackBinding.inflate(layoutInflater)}

    private val recorderInfoViewModel: RecorderInfoViewModel by lazy {
        ViewModelProvider(this)[RecorderInfoViewModel::class.java]
    }
    /**
     * Its isDelete flag is the only record of whether delete mode is on.
     */
    private val playBackListAdapter : PlaybackPagingAdapter by lazy{
        PlaybackPagingAdapter(context)
    }
    /** The list query feeding the adapter; a new query replaces it. */
    private var queryJob: Job? = null

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated: 初始化回放列表")
        // initView starts the first full-list query; the search watcher set up in initAction may
        // replace it later.
        initView()
        initAction()
    }

    override fun onResume() {
        super.onResume()
        Log.d("tag_log", "onActivityCreated: 初始化回放列表")
        // Clears the shared collaboration flag every time this fragment resumes.
        JCInstance.INSTANCE.isCollaboration = false
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.run {
            rlvRecord.layoutManager = layoutManager
            rlvRecord.adapter = playBackListAdapter
            // Reloads the current paging source; the spinner is stopped by the load state
            // collector below.
            swipeRefresh.setOnRefreshListener {
                playBackListAdapter.refresh()
            }
            queryAll()
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Only the refresh state is read: NotLoading and Error both stop the spinner, and
            // Loading leaves it as it is.
            playBackListAdapter.loadStateFlow.collectLatest { loadStates ->
                when (loadStates.refresh) {
                    is LoadState.NotLoading -> {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    is LoadState.Loading -> {
                    }
                    is LoadState.Error -> {
                        //刷新异常
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initAction() {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // With the 200 ms debounce, typing "ab" quickly gives one query for "ab". Empty text
            // returns to the full list. Text of only spaces is not empty, so it is trimmed and
            // searched as "".
            ToolUtils.textWatcherFlow(binding.playbackEdit)
                .debounce(200)
                .collectLatest { charSequence ->
                if (charSequence.isEmpty()) queryAll()
                else queryByName(charSequence.toString().trim())
            }
        }
        /** 先停止视频  **/
        // The binding outlives the view, so the listener of an earlier initAction is still on the list.
        binding.rlvRecord.clearOnChildAttachStateChangeListeners()
        binding.rlvRecord.addOnChildAttachStateChangeListener(@SuppressLint("ClickableViewAccessibility")
        object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                // Every attached row is expected to contain a player_list_video view.
                val jzvd: Jzvd = view.findViewById(R.id.player_list_video)
                // Releases playback only when the row leaving the screen holds the URL that is
                // playing now.
                if (Jzvd.CURRENT_JZVD != null &&
                    jzvd.jzDataSource.containsTheUrl(
                        Jzvd.CURRENT_JZVD.jzDataSource.currentUrl
                    )
                ) {
                    val screen = Jzvd.CURRENT_JZVD.screen
                    // Fullscreen playback keeps running after its row scrolls away.
                    if (screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }
        })
        // throttleFirst lets the first click through and drops any others within one second.
        binding.playbackManage.clicks().throttleFirst( 1000,TimeUnit.MILLISECONDS)
            .subscribe {
                if(totalCount == 0){
                    return@subscribe
                }
                toggleDeleteMode()
            }
        /** 更新 条目选中数量    或  总数量**/
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            recorderInfoViewModel.getTotalCount().collectLatest {
                totalCount = it
                // The two counts re-query apart after a delete; whichever comes last ends delete
                // mode on an empty list.
                if (it == 0) {
                    playBackListAdapter.isDelete = false
                    updateUi()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            recorderInfoViewModel.getSelectCount().collectLatest {
                selectCount = it
                //当选择条目数 == 总项目数时     变为全选按钮状态
                binding.playbackSelectCheckBox.isChecked = totalCount == selectCount
                if(totalCount == 0)   {
                    playBackListAdapter.isDelete = false
                    updateUi()
                }
            }
        }
        binding.playbackDelete.clicks().throttleFirst( 1000,TimeUnit.MILLISECONDS)
            .subscribe {
                if(selectCount == 0) {
                    ToastUtil.show(requireContext(),"没有选中数据")
                    return@subscribe
                }
                // After the delete, both count flows emit again, and a total of 0 ends delete
                // mode.
                recorderInfoViewModel.deleteSelect()
        }

        // By the time this runs, the click has already toggled isChecked, so each branch reads the
        // new state and pushes it to every entry through updateSelect.
        binding.playbackSelectCheckBox.setOnClickListener {
            when {
                binding.playbackSelectCheckBox.isChecked -> {
                    binding.playbackSelectCheckBox.isChecked = true
                    recorderInfoViewModel.updateSelect(true)
                }
                else -> {
                    binding.playbackSelectCheckBox.isChecked = false
                    recorderInfoViewModel.updateSelect(false)
                }
            }
        }
        playBackListAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getData(position) as? RecorderBean)?.let {
                // The toggled copy is written back through the view model, which makes the select
                // count flow emit again.
                recorderInfoViewModel.updateBean(recorderInfoViewModel.copyWithToggledSelect(it))
            }
        }
    }
    internal fun queryAll(){
        // Stops the earlier query first, so its flow can no longer submit data to the adapter.
        queryJob?.cancel()
        queryJob = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            recorderInfoViewModel.getRecorderInfo().collectLatest {
                // submitData replaces whatever the adapter showed before; the earlier query is
                // cancelled, so a later change of the rows cannot bring its list back.
                playBackListAdapter.submitData(it)
            }
        }
    }

    /**
     * 按名称查询列表数据
     */
    internal fun queryByName(name:String){
        // The same rule as queryAll: the previous query is cancelled before the filtered one
        // starts.
        queryJob?.cancel()
        queryJob = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            recorderInfoViewModel.getRecorderInfo(name).collectLatest {
                playBackListAdapter.submitData(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
        // Leaves delete mode on pause, which also clears every selection, so the list is back in
        // normal mode on return.
        if(playBackListAdapter.isDelete){
           toggleDeleteMode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        toggleDeleteMode()
    }
    /**
     * 更新adapter状态
     */
    private fun toggleDeleteMode(){
        // Leaving delete mode resets every entry to unselected, so no selection is carried into
        // the next time delete mode is entered.
        playBackListAdapter.isDelete = !playBackListAdapter.isDelete
        if(!playBackListAdapter.isDelete){
            recorderInfoViewModel.updateSelect(false)
        }
        // Every row is rebound, so each one picks up the new isDelete value.
        playBackListAdapter.notifyDataSetChanged()
        updateUi()
    }
    /** 更新 管理按钮状态以及  删除 全选按钮 可见性  **/
    internal fun updateUi(){
        //更新管理按钮状态
        binding.playbackManage.text = when{
            playBackListAdapter.isDelete -> resources.getString(R.string.module_collaboration_playback_complete)
            else -> resources.getString(R.string.module_collaboration_playback_manage)
        }
        //点击管理退出管理后  全部且按钮默认为未选中 ，
        binding.playbackSelectCheckBox.isChecked = false
        //更新管理按钮颜色
        binding.playbackManage.setTextColor(when{
            playBackListAdapter.isDelete -> resources.getColor(R.color.red_a200, null)
            else -> resources.getColor(R.color.black, null)
        })
        // The bottom bar with delete and select-all is shown only while delete mode is on.
        binding.playbackBottomLinear.visibility =
            when(playBackListAdapter.isDelete){
                true -> View.VISIBLE
                else ->  View.GONE
            }
    }

}
