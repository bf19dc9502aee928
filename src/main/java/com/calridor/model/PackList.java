/*
 * Ordered list of content packs with lookups by name. containsPack matches by object identity,
 * since ContentPack does not override equals. indexOfPack and findPack match by name and return
 * the first pack with that name, and addPack accepts duplicates.
 */
package com.calridor.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackList implements PackSequence {
    private List<ContentPack> packs = new ArrayList<>();
    public ContentPack getPack(int i)
    {
        return packs.get(i);
    }
    @Override
    public Iterator<ContentPack> iterator()
    {
        return packs.iterator();
    }

    public boolean containsPack(ContentPack pack)
    {
       return packs.contains(pack);
    }

    public int indexOfName(String name)
    {
        int size = packs.size();
        for (int i = 0; i < size; i++)
        {
            // A pack with a null name throws NullPointerException here; -1 means no match.
            if (packs.get(i).getName().equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    public int indexOfPack(ContentPack pack)
    {
        return indexOfName(pack.getName());
    }

    public ContentPack findPackByName(String name)
    {
        for (ContentPack cp : packs)
        {
            if (cp.getName().equals(name))
            {
                return cp;
            }
        }
        return null;
    }

    public ContentPack findPack(ContentPack pack)
    {
        return findPackByName(pack.getName());
    }

    public void addPack(ContentPack pack)
    {
        packs.add(pack);
    }
    public void setPack(int i, ContentPack pack)
    {
        packs.set(i,pack);
    }
}
