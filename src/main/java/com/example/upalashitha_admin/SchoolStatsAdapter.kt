/*
 * Shows one read-only card per school with its name, code and four counts, with no click handling.
 * The activity creates it empty and passes each loaded list to updateData, which replaces the
 * whole list.
 */
package com.example.upalashitha_admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.SchoolStatModel

class SchoolStatsAdapter(private var statsList: List<SchoolStatModel>) :
    RecyclerView.Adapter<SchoolStatsAdapter.SchoolStatViewHolder>() {

    /**
     * The list is replaced outright and every row is rebound, with no diffing against the old
     * rows.
     */
    fun updateData(newList: List<SchoolStatModel>) {
        statsList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolStatViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_school_stat_card, parent, false)
        return SchoolStatViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchoolStatViewHolder, position: Int) {
        // The position indexes statsList directly, and statsList changes only in updateData, which
        // notifies after assigning it.
        val model = statsList[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int = statsList.size

    inner class SchoolStatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSchoolName: TextView = itemView.findViewById(R.id.tvSchoolName)
        private val tvSchoolCode: TextView = itemView.findViewById(R.id.tvSchoolCode)
        private val tvApplied: TextView = itemView.findViewById(R.id.tvApplied)
        private val tvApproved: TextView = itemView.findViewById(R.id.tvApproved)
        private val tvRejected: TextView = itemView.findViewById(R.id.tvRejected)
        private val tvPending: TextView = itemView.findViewById(R.id.tvPending)

        /**
         * Each count sits on two lines under its label, so applied 12 shows "Applied" above "12".
         */
        fun bind(stat: SchoolStatModel) {
            tvSchoolName.text = stat.schoolName
            tvSchoolCode.text = "School Code: ${stat.schoolCode}"
            tvApplied.text = "Applied\n${stat.applied}"
            tvApproved.text = "Approved\n${stat.approved}"
            tvRejected.text = "Rejected\n${stat.rejected}"
            tvPending.text = "Pending\n${stat.pending}"
        }
    }
}
