/*
 * Holds the learning page payload (an ad list, function entries, one ad block and a nested course
 * tree) and moves it between Android components through Parcel. Each class writes its fields in
 * writeToParcel and reads them back in the same order in its Parcel constructor, so the two
 * sequences of calls must stay aligned field for field. The top-level constructor hands each list
 * read to the nested type's CREATOR. ChildrenData reads its own Children through its own CREATOR,
 * so a course tree of any depth round-trips recursively.
 */
package com.belrarel.app.main.learning.data

import android.os.Parcel
import android.os.Parcelable
import com.belrarel.app.data.AdData
import com.jalrera.library.json.JsonInterface

/**
 * A null list or a null Ad comes back as null after the round trip. writeTypedList marks a null
 * list with -1, which createTypedArrayList turns back into null, and
 * writeParcelable/readParcelable do the same for a null object.
 */
class LearingFragmentData() : Parcelable, JsonInterface {
    var AdList: List<AdData>? = null

    //学习页，功能入口
    var FuncEntry: List<FuncEntryData>? = null

    var Ad: AdLearingData? = null

    //学习课程列表，嵌套
    var CourseList: List<CourseListData>? = null

    /**
     * Reads in exactly the order writeToParcel writes: AdList, FuncEntry, Ad, CourseList. Swapping
     * any two would make every later read consume the wrong bytes. Ad needs a class loader because
     * readParcelable resolves the class from the name written beside the object.
     */
    constructor(parcel: Parcel) : this() {
        AdList = parcel.createTypedArrayList(AdData.CREATOR)
        FuncEntry = parcel.createTypedArrayList(FuncEntryData.CREATOR)
        Ad = parcel.readParcelable(AdLearingData::class.java.classLoader)
        CourseList = parcel.createTypedArrayList(CourseListData.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(AdList)
        parcel.writeTypedList(FuncEntry)
        parcel.writeParcelable(Ad, flags)
        parcel.writeTypedList(CourseList)
    }

    /**
     * Returns 0 in all five classes, since none of them writes file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * One function entry of the learning page. Id and Pid go first as ints, then Title, Url, Img
     * and Type as strings, in the same order in both directions.
     */
    class FuncEntryData() : Parcelable, JsonInterface {
        var Id: Int = 0

        var Pid: Int = 0

        var Title: String = ""

        var Url: String = ""

        var Img: String = ""

        var Type: String = ""

        constructor(parcel: Parcel) : this() {
            Id = parcel.readInt()
            Pid = parcel.readInt()
            Title = parcel.readString()
            Url = parcel.readString()
            Img = parcel.readString()
            Type = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(Id)
            parcel.writeInt(Pid)
            parcel.writeString(Title)
            parcel.writeString(Url)
            parcel.writeString(Img)
            parcel.writeString(Type)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcel uses
         * to rebuild instances. newArray only allocates null slots for the caller to fill.
         */
        companion object CREATOR : Parcelable.Creator<FuncEntryData> {
            override fun createFromParcel(parcel: Parcel): FuncEntryData {
                return FuncEntryData(parcel)
            }

            override fun newArray(size: Int): Array<FuncEntryData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The single ad block stored in Ad. It has five string fields, written and read in the order
     * Title, Img, Url, Desc, Time.
     */
    class AdLearingData() : Parcelable, JsonInterface {
        var Title: String = ""

        var Img: String = ""

        var Url: String = ""

        var Desc: String = ""

        var Time: String = ""

        constructor(parcel: Parcel) : this() {
            Title = parcel.readString()
            Img = parcel.readString()
            Url = parcel.readString()
            Desc = parcel.readString()
            Time = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(Title)
            parcel.writeString(Img)
            parcel.writeString(Url)
            parcel.writeString(Desc)
            parcel.writeString(Time)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdLearingData> {
            override fun createFromParcel(parcel: Parcel): AdLearingData {
                return AdLearingData(parcel)
            }

            override fun newArray(size: Int): Array<AdLearingData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A top-level course entry. Its Children list is written last, so in the parcel it follows the
     * course's own ints and strings.
     */
    class CourseListData() : Parcelable, JsonInterface {
        var Id: Int = 0

        var Pid: Int = 0

        var Title: String = ""

        var Url: String = ""

        var Time: String = ""

        var ShareCount: String = ""

        var Children: List<ChildrenData>? = null

        constructor(parcel: Parcel) : this() {
            Id = parcel.readInt()
            Pid = parcel.readInt()
            Title = parcel.readString()
            Url = parcel.readString()
            Time = parcel.readString()
            ShareCount = parcel.readString()
            Children = parcel.createTypedArrayList(ChildrenData.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(Id)
            parcel.writeInt(Pid)
            parcel.writeString(Title)
            parcel.writeString(Url)
            parcel.writeString(Time)
            parcel.writeString(ShareCount)
            parcel.writeTypedList(Children)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CourseListData> {
            override fun createFromParcel(parcel: Parcel): CourseListData {
                return CourseListData(parcel)
            }

            override fun newArray(size: Int): Array<CourseListData?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ChildrenData() : Parcelable, JsonInterface {
        var Id: Int = 0

        var Pid: Int = 0

        var Title: String = ""

        var Url: String = ""

        var ShareUrl: String = ""

        var Img: String = ""

        var Time: String = ""

        var ShareCount: String = ""

        var Type: String = ""

        /**
         * Self-referencing list: each child may hold further children, and the code sets no depth
         * limit.
         */
        var Children: List<ChildrenData>? = null

        constructor(parcel: Parcel) : this() {
            Id = parcel.readInt()
            Pid = parcel.readInt()
            Title = parcel.readString()
            Url = parcel.readString()
            ShareUrl = parcel.readString()
            Img = parcel.readString()
            Time = parcel.readString()
            ShareCount = parcel.readString()
            Type = parcel.readString()
            // Uses this class's own CREATOR, so reading recurses once per nested level. Example: a
            // child holding two leaf children writes its nine fields and then the count 2. For
            // each leaf it then writes a presence marker, the leaf's nine fields, and -1 for the
            // leaf's null Children.
            Children = parcel.createTypedArrayList(CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(Id)
            parcel.writeInt(Pid)
            parcel.writeString(Title)
            parcel.writeString(Url)
            parcel.writeString(ShareUrl)
            parcel.writeString(Img)
            parcel.writeString(Time)
            parcel.writeString(ShareCount)
            parcel.writeString(Type)
            parcel.writeTypedList(Children)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<ChildrenData> {
            override fun createFromParcel(parcel: Parcel): ChildrenData {
                return ChildrenData(parcel)
            }

            override fun newArray(size: Int): Array<ChildrenData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds the page object through the Parcel constructor, which in turn calls the nested
     * CREATORs for each list.
     */
    companion object CREATOR : Parcelable.Creator<LearingFragmentData> {
        override fun createFromParcel(parcel: Parcel): LearingFragmentData {
            return LearingFragmentData(parcel)
        }

        override fun newArray(size: Int): Array<LearingFragmentData?> {
            return arrayOfNulls(size)
        }
    }
}
