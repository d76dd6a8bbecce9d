/*
 * Shows a list of schools in a RecyclerView, one card per SchoolModel, and passes edit and delete
 * taps back to the caller through the two lambdas. The owning screen swaps in a new list with
 * updateData. RecyclerView then inflates cards in onCreateViewHolder and fills them through the
 * holder's bind. Edit receives the whole model, while delete receives only its id.
 */
package com.example.upalashitha_admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.SchoolModel

class SchoolsAdapter(
    private var schoolList: List<SchoolModel>,
    private val onEditClick: (SchoolModel) -> Unit,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<SchoolsAdapter.SchoolViewHolder>() {

    /**
     * Replaces the whole list reference and redraws every visible card, because no per-item change
     * information is worked out.
     */
    fun updateData(newList: List<SchoolModel>) {
        schoolList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_school_card, parent, false)
        return SchoolViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchoolViewHolder, position: Int) {
        val school = schoolList[position]
        holder.bind(school)
    }

    override fun getItemCount() = schoolList.size

    inner class SchoolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvSchoolName)
        private val tvCode: TextView = itemView.findViewById(R.id.tvSchoolCode)
        private val tvDetails: TextView = itemView.findViewById(R.id.tvDetails)
        private val btnEdit: Button = itemView.findViewById(R.id.btnEdit)
        private val btnDelete: Button = itemView.findViewById(R.id.btnDelete)

        fun bind(school: SchoolModel) {
            tvName.text = school.schoolName
            tvCode.text = "Code: ${school.schoolCode}"
            tvDetails.text = "Place: ${school.place}\nDept: ${school.department}\nMedium: ${school.medium}\nContact: ${school.contactNo}"

            // Listeners are set again on every bind so that a recycled card acts on the school it
            // currently shows, not on an earlier one.
            btnEdit.setOnClickListener { onEditClick(school) }
            btnDelete.setOnClickListener { onDeleteClick(school.id) }
        }
    }
}
