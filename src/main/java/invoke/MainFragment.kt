/*
 * Hosts a three-page ViewPager linked to a TabLayout, giving each tab an icon and title by its
 * index and keeping the selected tab in an activity-scoped CollaborationViewModel. On setup the
 * pager is moved to the stored tab, and later selections write their position back, so the choice
 * survives this fragment being recreated while the activity lives.
 */
package invoke

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rennefen.helmet.x20.module_collaboration.R
import com.google.android.material.tabs.TabLayout
import com.rennefen.helmet.x20.module_collaboration.adapter.MainPagerAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationMainFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import androidx.lifecycle.ViewModelProvider

class MainFragment : BaseFragment(R.layout.module_collaboration_main_fragment) {
    /**
     * titles and icons are read by tab position in the loop below, so each needs at least as many
     * entries as there are tabs, here 3 from the adapter.
     */
    private val titles = arrayListOf("视频回看","视频会议","个人中心")

    private val icons = arrayListOf(
        R.drawable.module_collaboration_selector_mian_menu_2,
        R.drawable.module_collaboration_selector_mian_menu_1,
        R.drawable.module_collaboration_selector_mian_menu_3
    )

    private val viewModel by lazy {
        // Scoped to the activity, so currentTab outlives this fragment and its view.
        ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
    }

    private val binding by lazy {
        ModuleCollaborationMainFragmentBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        Log.d("tab_log","initView:  currentTag: "+viewModel.currentTab)
        binding.viewPager.adapter = MainPagerAdapter(childFragmentManager,3)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Tabs are rebuilt from the adapter after linking; the loop then sets each tab's icon and
        // text by position, so position 1 gets the second title and the second icon listed.
        binding.tabLayout.setTabsFromPagerAdapter(binding.viewPager.adapter)
        val size = binding.tabLayout.tabCount
        if(size > 0){
            for(i in 0 until size){
                val tab = binding.tabLayout.getTabAt(i)
                tab?.setIcon(icons[i])
                tab?.text = titles[i]
            }
        }
        // Restores the position saved by onTabSelected; for example a stored 2 opens the third
        // page.
        binding.viewPager.currentItem = viewModel.currentTab
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    Log.d("tab_log","onTabSelected: "+it.position)
                    // The only write to currentTab; unselect callbacks do nothing and a reselect
                    // only logs.
                    viewModel.currentTab = it.position
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let { Log.d("tab_log","onTabReselected: "+it.position) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

}
