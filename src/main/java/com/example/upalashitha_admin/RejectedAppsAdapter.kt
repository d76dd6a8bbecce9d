/*
 * Binds a replaceable list of RejectedAppModel rows to cards inflated from item_rejected_app_card.
 * Each RejectedAppViewHolder looks up its six text views once. bind writes one application into
 * them, with fallbacks for the optional school name, department and medium.
 */
package com.example.upalashitha_admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.RejectedAppModel

/**
 * Shows one card per rejected application; the list is replaced wholesale by updateData.
 */
class RejectedAppsAdapter(private var appList: List<RejectedAppModel>) :
    RecyclerView.Adapter<RejectedAppsAdapter.RejectedAppViewHolder>() {

    fun updateData(newList: List<RejectedAppModel>) {
        // The new list replaces the old one outright, and every visible card is rebound
        // afterwards.
        appList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RejectedAppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rejected_app_card, parent, false)
        return RejectedAppViewHolder(view)
    }

    override fun onBindViewHolder(holder: RejectedAppViewHolder, position: Int) {
        // position stays below getItemCount, so it indexes the current list directly.
        holder.bind(appList[position])
    }

    override fun getItemCount(): Int = appList.size

    inner class RejectedAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSchool: TextView = itemView.findViewById(R.id.tvSchool)
        private val tvDeptMedium: TextView = itemView.findViewById(R.id.tvDeptMedium)
        private val tvSats: TextView = itemView.findViewById(R.id.tvSats)
        private val tvParent: TextView = itemView.findViewById(R.id.tvParent)
        private val tvReport: TextView = itemView.findViewById(R.id.tvReport)
        private val tvRejectedAt: TextView = itemView.findViewById(R.id.tvRejectedAt)

        fun bind(app: RejectedAppModel) {
            // A school missing from the portal's school list has no name; its code stands in.
            tvSchool.text = "${app.schoolName ?: app.schoolCode} (${app.schoolCode})"
            // Department and medium fall back to N/A independently of each other, e.g. "Dept: N/A
            // • Medium: English".
            tvDeptMedium.text = "Dept: ${app.department ?: "N/A"} • Medium: ${app.schoolMedium ?: "N/A"}"
            tvSats.text = "SATS: ${app.satsNo}"
            tvParent.text = "Parent: ${app.parentName} • Ph: ${app.parentContact}"
            tvReport.text = "Report: ${app.report}"
            tvRejectedAt.text = "Rejected on: ${app.rejectedAt}"
        }
    }
}
